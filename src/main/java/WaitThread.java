/*
 * Loads the owner's data on a background thread. It first checks fixed characters of the credit
 * label and of the provider string. It then reads a config line, a header line and a records file
 * from URLs relative to the document base, splitting each on '|'. Config tokens relabel the
 * owner's widgets, header tokens fill the column labels, and each record line with at least 19
 * tokens becomes a 19-field row in db. Read failures show a message and hide buttons and data, and
 * each outcome ends by calling acknoledge and clearing the thread reference.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

class WaitThread implements Runnable {

	Kaztrix parent;
	Thread waitThread;
	String line="";
	int position=0;
	int oldPosition=0;
	/**
	 * Number of rows stored so far, which is also the db slot the next record line fills.
	 */
	int count=1;
	
	public WaitThread(Kaztrix owner)	{
		parent=owner;
	}

	public void start()
	{
		if (waitThread==null)
		{
			waitThread=new Thread(this);
			waitThread.start();
		}
	}
	public void run()
	{
		int k=0;
		int h=0;
		int iit=0;
		
		String file_name="";
		String mm=new String(parent.BCreated.getLabel());
		// Sums the character codes at indices 4 to 12 of sProvider and 2 to 18 of the label. Both
		// sums and several single characters are compared with fixed values below, so editing
		// either string sends control to the Engine Error branch.
		for (k=4;k<=12;k++) iit=iit+parent.sProvider.charAt(k);
		for (k=2;k<19;k++) h=h+mm.charAt(k);
		// the credit label and provider string must be unaltered before any data is loaded
		if (mm.charAt(4)=='r' && parent.sProvider.charAt(11)=='s' && mm.charAt(16)=='b' && iit==922 && h==1511
		 && parent.sProvider.charAt(9)=='b' && mm.charAt(11)=='I' && parent.sProvider.charAt(10)=='a' && mm.charAt(9)=='y'
		 && parent.sProvider.charAt(8)=='a' && mm.charAt(8)=='b' && parent.sProvider.charAt(4)=='I' && mm.charAt(10)==' '
		 && parent.sProvider.charAt(12)=='e')
		{
			try
			{
				URL recordsUrl = new URL(parent.getDocumentBase(),parent.file1);
				URL headerUrl = new URL(parent.getDocumentBase(),parent.file2);
				URL configUrl = new URL(parent.getDocumentBase(),"config0.dat");
				StringTokenizer stokie;
				DataInputStream ds0=null,ds=null,ds1=null;
				try
				{
					int j=1;
					file_name="config0.dat";
				    // Only the first line of config0.dat is used, and it needs at least 21 tokens
				    // because indices 9 through 20 are read below.
				    ds0=new DataInputStream(configUrl.openStream());
					line=ds0.readLine();
					ds0.close();
					// readLine gives null for an empty file; throwing EOFException routes that
					// case to the IOException handler, which reports File Missing while config is
					// still null.
					if (line==null) throw new java.io.EOFException();
					stokie=new StringTokenizer(line,"|");
					k=0;
					parent.config=new String[stokie.countTokens()];
					while(stokie.hasMoreTokens())
					{
						String xx=stokie.nextToken();
						parent.config[k]=xx;
						k++;
					}
					parent.lmess.setText(parent.config[9]);	
					parent.button1.setLabel(parent.config[10]);
					parent.button2.setLabel(parent.config[11]);
					parent.button3.setLabel(parent.config[12]);
					parent.label1.setText(parent.config[13]);
					parent.l18.setText(parent.config[14]);
					parent.BView.setLabel(parent.config[15]);
					parent.BComments.setLabel(parent.config[16]);
			        parent.label_bar.setText(parent.config[19]);
					// With no imgcom, or with neither image nor comment, the view and comment
					// buttons take the alternative labels config[17] and config[18].
					if ((parent.imgcom==null) || (parent.image==null && parent.comment==null))
					{
						parent.BView.setLabel(parent.config[17]);
						parent.BComments.setLabel(parent.config[18]);
					}
				    // file_name follows whichever file is being read, so the error message names
				    // the one that failed.
				    file_name=parent.file2;	
					ds=new DataInputStream(headerUrl.openStream());
				 	line=ds.readLine();
					if (line==null) throw new java.io.EOFException();
					stokie=new StringTokenizer(line,"|");
					j=1;
					while( stokie.hasMoreTokens())
					{
						String xx=stokie.nextToken();
						// Token j goes to l[j-1] for j from 1 to 17, but only while j is within
						// fnr. Token 18 always goes to l18, replacing the config[14] text, and
						// tokens past 18 are ignored.
						switch(j)
						{
							case 1:   if (j<=(parent.fnr)) parent.l[0].setText(xx);				  break;
							case 2:   if (j<=(parent.fnr)) parent.l[1].setText(xx);				  break;
							case 3:   if (j<=(parent.fnr)) parent.l[2].setText(xx);				  break;
							case 4:   if (j<=(parent.fnr)) parent.l[3].setText(xx);				  break;
							case 5:   if (j<=(parent.fnr)) parent.l[4].setText(xx);				  break;
							case 6:   if (j<=(parent.fnr)) parent.l[5].setText(xx);				  break;
							case 7:   if (j<=(parent.fnr)) parent.l[6].setText(xx);				  break;
							case 8:   if (j<=(parent.fnr)) parent.l[7].setText(xx);				  break;
							case 9:   if (j<=(parent.fnr)) parent.l[8].setText(xx);                  break;
							case 10:  if (j<=(parent.fnr)) parent.l[9].setText(xx); 				  break;
							case 11:  if (j<=(parent.fnr)) parent.l[10].setText(xx); 				  break;
							case 12:  if (j<=(parent.fnr)) parent.l[11].setText(xx); 				  break;
							case 13:  if (j<=(parent.fnr)) parent.l[12].setText(xx);			      break;
							case 14:  if (j<=(parent.fnr)) parent.l[13].setText(xx); 				  break;
							case 15:  if (j<=(parent.fnr)) parent.l[14].setText(xx); 				  break;
							case 16:  if (j<=(parent.fnr)) parent.l[15].setText(xx); 				  break;
							case 17:  if (j<=(parent.fnr)) parent.l[16].setText(xx);				  break;
							case 18:  parent.l18.setText(xx);	    				  break;
						}
					j++;
					}
				ds.close();
				file_name=parent.file1;	
			    ds1=new DataInputStream(recordsUrl.openStream());
				j=1;count=0;
			    // The first line is handled apart so that norec shows 1 and record 0 can be shown
			    // before the rest loads. A line with fewer than 19 tokens still gets a row
			    // allocated, but count stays put, so the next line reuses that slot.
			    if((line=ds1.readLine())!=null)
				{
		    		parent.norec.setText("1");
		     		parent.db[count]=new String[19];
        			if (new StringTokenizer(line,"|").countTokens()>=19)
					{
						stokie=new StringTokenizer(line,"|");
						for(k=0;k<=18;k++){parent.db[count][k]=stokie.nextToken();}
						count++;
					}
				}
				if (!parent.isLocal) parent.show_record(0);
				parent.updateImg(parent.getGraphics());
			    while((line=ds1.readLine())!=null)
			    {
 			       try {
					// Progress is refreshed on every tenth stored row, for example at 10, 20 and
					// 30, not on every line.
					if (count%10==0) {parent.norec.setText(String.valueOf(count));}
      		   		parent.db[count]=new String[19];
    		       	if (new StringTokenizer(line,"|").countTokens()>=19)
					{
						stokie = new StringTokenizer(line,"|");
						for(k=0;k<=18;k++){parent.db[count][k]=stokie.nextToken();}
						count++;
					}
	           } catch (java.lang.OutOfMemoryError o)
               {
 			      String pmess0="Maximum reached:";
				  String pmess="records";
                  parent.lmess.reshape(45,0,200,12); 
				  parent.display_mess(45,0,pmess0+" "+count+" "+pmess);
				  break;
			   }
			   // Checked after each line, so at most max_no_rec rows are stored.
			   if (count==parent.max_no_rec) break;
			   }
			   // The final count becomes nr_rec, and the label shows it with config[20] as suffix.
			   parent.nr_rec=count;
			   parent.LNrRec.setText(String.valueOf(count)+" "+parent.config[20]);
			   ds1.close();			   
			}catch(IOException d00){
						if (parent.config==null) parent.display_mess(45,10,"File Missing: "+file_name);
				   		else parent.display_mess(45,10,parent.config[9]+" "+file_name);
						parent.hide_butt();
						parent.hide_data();
 					    // On a read failure the rows are not usable, so isLocal is cleared along
 					    // with hiding buttons and data.
 					    parent.isLocal=false;
					}
					finally {try {if (ds0!=null) ds0.close();if (ds!=null) ds.close();if (ds1!=null) ds1.close();} catch(IOException d01){}}
			}
			catch(MalformedURLException dm0)
				{System.err.println(dm0);
				 parent.display_mess(45,10,dm0.toString());parent.hide_butt();parent.hide_data();
				}
		// Called on both the success and the I/O error paths, after which the thread reference is
		// cleared.
		parent.acknoledge();
        waitThread.stop();
		waitThread=null;
		}
		else {parent.hide_butt();parent.display_mess(40,10,"Engine Error");parent.acknoledge();waitThread.stop();waitThread=null;}
	}
}
