/*
 * Shows one record at a time from db in an applet whose components sit at fixed pixel positions.
 * init reads the page parameters and lays out the labels and buttons. start launches a BarThread
 * and a WaitThread, each given this applet. The buttons drive show_record, which copies a record
 * into the d labels and loads its image for paint. db, nr_rec and cur are the state shared between
 * the button handler and show_record.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

/* Record viewer: WaitThread loads the records (file1) and their captions (file2),
   BarThread runs the progress bar meanwhile. Parameters: file1, file2, fnr (captions shown),
   max_no_rec, image and comment (number of the field holding an image file name / a comment),
   imgcom (directory of the images, relative to the document base). */
public class Kaztrix extends Applet implements ActionListener {

	Button BCreated=new Button("Record viewer, sample build");
	String sProvider="sample data provider";
	String file1, file2, image, comment, imgcom;
	/**
	 * actionPerformed allows Next only while cur+1 < nr_rec and First only when nr_rec > 0.
	 */
	int fnr, max_no_rec, nr_rec;
	boolean isLocal;
	String[] config;
	String[][] db;
	Label lmess=new Label(), label_bar=new Label(), label1=new Label(), l18=new Label();
	Label norec=new Label(), LNrRec=new Label();
	Label[] lbar=new Label[10];
	Label[] l=new Label[17];
	Label[] d=new Label[19];
	Button button1=new Button(), button2=new Button(), button3=new Button();
	Button BView=new Button(), BComments=new Button();
	BarThread barThread;
	WaitThread waitThread;
	int cur;
	Image img;
	boolean viewImg=true;

	public void init()
	{
		int i;
		file1=getParameter("file1");
		file2=getParameter("file2");
		// Integer.parseInt throws NumberFormatException when fnr or max_no_rec is absent, since
		// getParameter then returns null.
		fnr=Integer.parseInt(getParameter("fnr"));
		max_no_rec=Integer.parseInt(getParameter("max_no_rec"));
		image=getParameter("image");
		comment=getParameter("comment");
		imgcom=getParameter("imgcom");
		db=new String[max_no_rec][];
		setLayout(null);
		place(lmess,45,10,330,14);
		lmess.setVisible(false);
		place(label_bar,45,30,90,14);
		for (i=0;i<10;i++) place(lbar[i]=new Label(),140+i*12,30,12,14);
		lbar[0].setText("[");
		lbar[9].setText("]");
		place(label1,380,30,60,14);
		place(norec,440,30,40,14);
		place(LNrRec,380,46,120,14);
		for (i=0;i<19;i++)
		{
			// Rows are 18 px apart from y=60, and the two extra data labels (i=17,18) follow the
			// first min(fnr,17) rows. With fnr=8 they land at y=204 and 222, and l18 shares y=204.
			int y=60+18*(i<17 ? i : Math.min(fnr,17)+i-17);
			if (i<17) {place(l[i]=new Label(),10,y,120,16);l[i].setVisible(i<fnr);}
			place(d[i]=new Label(),135,y,240,16);
			d[i].setVisible(i<fnr || i>=17);
		}
		place(l18,10,60+18*Math.min(fnr,17),120,16);
		// The buttons go two rows below the visible rows: fnr=8 gives y=70+18*10=250.
		i=70+18*(Math.min(fnr,17)+2);
		place(button1,10,i,90,22);
		place(button2,105,i,90,22);
		place(button3,200,i,90,22);
		place(BView,295,i,90,22);
		place(BComments,390,i,90,22);
		place(BCreated,10,i+30,250,22);
	}

	void place(java.awt.Component c,int x,int y,int w,int h)
	{
		c.setBounds(x,y,w,h);
		add(c);
		if (c instanceof Button) ((Button)c).addActionListener(this);
	}

	public void start()
	{
		barThread=new BarThread(this);
		barThread.start();
		waitThread=new WaitThread(this);
		waitThread.start();
	}

	public void actionPerformed(ActionEvent e)
	{
		Object b=e.getSource();
		if (b==button1 && cur>0) show_record(cur-1);
		if (b==button2 && cur+1<nr_rec) show_record(cur+1);
		if (b==button3 && nr_rec>0) show_record(0);
		if (b==BView) {viewImg=!viewImg;repaint();}
		// comment is a 1-based field number, so comment=19 shows db[cur][18].
		if (b==BComments && comment!=null && nr_rec>0) display_mess(45,10,db[cur][Integer.parseInt(comment)-1]);
	}

	void show_record(int k)
	{
		// Slots not yet filled are skipped, leaving cur and the display unchanged.
		if (db[k]==null || db[k][0]==null) return;
		cur=k;
		for (int i=0;i<19;i++) d[i].setText(db[k][i]);
		norec.setText(String.valueOf(k+1));
		img=null;
		// The image path is imgcom plus the field named by image (1-based), resolved against the
		// document base. A malformed URL leaves img null, so only the cleared box is painted.
		if (imgcom!=null && image!=null)
			try {img=Toolkit.getDefaultToolkit().getImage(new URL(getDocumentBase(),imgcom+db[k][Integer.parseInt(image)-1]));}
			catch(MalformedURLException e) {}
		repaint();
	}

	public void paint(Graphics g)
	{
		updateImg(g);
	}

	void updateImg(Graphics g)
	{
		if (g==null) return;
		// Clearing the 130x130 box first lets a BView toggle, or a record without an image, erase
		// the previous picture.
		g.clearRect(380,70,130,130);
		if (img!=null && viewImg) g.drawImage(img,380,70,this);
	}

	void display_mess(int x,int y,String s)
	{
		lmess.setLocation(x,y);
		lmess.setText(s);
		lmess.setVisible(true);
	}

	void hide_butt()
	{
		button1.setVisible(false);
		button2.setVisible(false);
		button3.setVisible(false);
		BView.setVisible(false);
		BComments.setVisible(false);
	}

	void hide_data()
	{
		for (int i=0;i<19;i++) {if (i<17) l[i].setVisible(false);d[i].setVisible(false);}
		l18.setVisible(false);
		label1.setVisible(false);
		norec.setVisible(false);
		LNrRec.setVisible(false);
	}

	void acknoledge()
	{
		barThread.stop();
	}
}
