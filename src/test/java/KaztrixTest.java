/*
 * Checks Kaztrix's record display, message label and hiding methods, and BarThread's moving bar,
 * on a window that must really be shown, because isShowing and Robot pixel reads need a display.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import org.junit.BeforeClass;
import org.junit.Test;

/* Behind the credit check: Kaztrix's own methods on records given here, and BarThread, on a real display. */
public class KaztrixTest {

	/**
	 * Both tests act on this one window, so state left by one test stays visible to the other.
	 */
	static Kaztrix k;

	@BeforeClass public static void open() throws Exception
	{
		k=KaztrixExample.open("example");	// init() only: the loading thread is not started
		// Waits up to 50 × 100 ms = 5 s for the window to appear, and goes on without failing if
		// it never does.
		for (int t=0;t<50 && !k.isShowing();t++) Thread.sleep(100);
	}

	/**
	 * Every element is name plus its index, except element 17, which is a .gif name. For example
	 * rec("fern")[3] is "fern3" and [17] is "fern.gif".
	 */
	static String[] rec(String name)
	{
		String[] r=new String[19];
		for (int i=0;i<19;i++) r[i]=name+i;
		r[17]=name+".gif";
		return r;
	}

	@Test public void showRecordMessagesAndHiding() throws Exception
	{
		k.db[0]=rec("fern");
		k.db[1]=rec("poppy");
		k.db[2]=new String[19];	// a skipped short line leaves an empty row
		k.nr_rec=2;
		k.show_record(1);
		k.show_record(2);
		// The assertions expect show_record(2) to display db[1], the "poppy" record.
		for (int i=0;i<19;i++) assertEquals(i==17 ? "poppy.gif" : "poppy"+i,k.d[i].getText());
		assertEquals("2",k.norec.getText());
		assertTrue(k.d[0].isShowing() && k.d[18].isShowing() && !k.d[8].isShowing());	// fnr=8 captions
		Point p=k.getLocationOnScreen();
		Color c=null;
		// Polls for up to 5 s until the sampled pixel's green component drops to 50 or below.
		for (int t=0;t<50 && (c==null || c.getGreen()>50);t++) {Thread.sleep(100);c=new Robot().getPixelColor(p.x+440,p.y+125);}
		assertEquals(new Color(255,0,0),c);	// updateImg drew the record's picture

		assertFalse(k.lmess.isShowing());
		k.display_mess(40,10,"Engine Error");
		assertTrue(k.lmess.isShowing());
		assertEquals("Engine Error",k.lmess.getText());
		assertEquals(new Point(40,10),k.lmess.getLocation());

		k.hide_butt();
		assertFalse(k.button1.isShowing() || k.button2.isShowing() || k.button3.isShowing() || k.BView.isShowing() || k.BComments.isShowing());
		assertTrue(k.d[0].isShowing() && k.BCreated.isShowing());
		k.hide_data();
		for (int i=0;i<19;i++) assertFalse(k.d[i].isShowing());
		assertFalse(k.l[0].isShowing() || k.l18.isShowing() || k.norec.isShowing() || k.LNrRec.isShowing());
	}

	@Test public void barBouncesUntilAcknowledged() throws Exception
	{
		k.barThread=new BarThread(k);
		k.barThread.start();
		String seen=" ";
		// Samples the labels 150 times, 20 ms apart.
		for (int t=0;t<150;t++)
		{
			for (int i=1;i<=8;i++)
			{
				// The label text plus its index, such as ">6 ". An empty label gives a
				// two-character string and is skipped. An entry is added only when it differs from
				// the last one recorded.
				String s=k.lbar[i].getText()+i+" ";
				if (s.length()>2 && !seen.endsWith(" "+s)) seen+=s;
			}
			Thread.sleep(20);
		}
		assertTrue(seen,seen.contains(" >6 >7 >8 <7 <6 ") && seen.contains(" <3 <2 <1 >2 >3 "));
		assertTrue(k.lbar[0].isShowing() && k.label_bar.isShowing());
		k.acknoledge();
		for (int i=0;i<10;i++) assertFalse(k.lbar[i].isShowing());
		assertFalse(k.label_bar.isShowing());
	}
}
