/*
 * Runs Kaztrix outside a browser. This AppletStub answers getParameter from a fixed table and
 * reports a data directory's URL as both document base and code base. main shows the initialised
 * applet in a Frame and then starts it; closing the window exits the JVM.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

/* Does the browser's part for Kaztrix: the page's parameters, its document base (the data
   directory given as argument, default "example") and a window.
   Run: java -cp target/classes KaztrixExample example */
public class KaztrixExample implements AppletStub {

	static String[][] params={{"file1","records.dat"},{"file2","header.dat"},{"fnr","8"},
		{"max_no_rec","100"},{"image","18"},{"comment","19"},{"imgcom","img/"}};
	URL base;

	KaztrixExample(URL base) {this.base=base;}

	public boolean isActive() {return true;}
	public URL getDocumentBase() {return base;}
	public URL getCodeBase() {return base;}
	public AppletContext getAppletContext() {return null;}
	public void appletResize(int width,int height) {}
	/**
	 * Linear search of params; names not in the table give null.
	 */
	public String getParameter(String name)
	{
		for (int i=0;i<params.length;i++) if (params[i][0].equals(name)) return params[i][1];
		return null;
	}

	static Kaztrix open(String dir) throws Exception
	{
		Kaztrix applet=new Kaztrix();
		// The stub must be set before init, which reads every parameter through it.
		applet.setStub(new KaztrixExample(new File(dir).getAbsoluteFile().toURI().toURL()));
		applet.init();
		Frame frame=new Frame("Kaztrix");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {System.exit(0);}
		});
		frame.add(applet);
		frame.setSize(540,350);
		frame.setVisible(true);
		return applet;
	}

	public static void main(String[] args) throws Exception
	{
		// start runs only after open has shown the frame; with no argument the directory is
		// example.
		open(args.length>0 ? args[0] : "example").start();
	}
}
