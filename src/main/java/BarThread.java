/**
 * Animates a marker that bounces across the owner's lbar labels on its own thread. It moves one
 * slot every 100 ms between indices 1 and 8 and flips the arrow at each end. start launches the
 * thread once; stop clears running, hides lbar[0] to lbar[9] and label_bar, and drops the thread
 * reference.
 */
class BarThread implements Runnable {

	Kaztrix parent;
	Thread barThread;
	int position=1;
	int oldPosition=1;
	volatile boolean running;
	String marker=">";
	int step=1;
	
	public BarThread(Kaztrix owner)	{
		parent=owner;
	}
	public void start()
	{
		running=true;
		if (barThread==null)
		{
			barThread=new Thread(this);
			barThread.start();
		}
	}
	public void stop()
	{
		running=false;
		int i=0;
		while (i<10)	{parent.lbar[i].hide();i++;}
		parent.label_bar.hide(); 
		barThread=null;
	}
	public void run()
	{
		while (running)
		{
			parent.update(parent.getGraphics());
			parent.lbar[oldPosition].setText("");
			parent.lbar[position].setText(marker);
			oldPosition=position;
			position=(step+position%8);
		    try {Thread.sleep(100);} catch(InterruptedException e){};
			// bounce the marker between both ends of the bar
			if (oldPosition==8) {step=-1;position=7;marker="<";}
			if (oldPosition==1) {step=1;position=2;marker=">";}
		}
	}
}
