package de.javasoft.synthetica.addons;

import de.javasoft.util.IVersion;

import java.awt.EventQueue;
import java.awt.Window;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.jdesktop.swingx.plaf.ComponentAddon;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

/**
 * DISCLAIMER: DO NOT MODIFY THIS CLASS!!<br>
 * This class contains a command for contributing this library to the synthetica
 * look'n'feel. It also contains a license verification function for the synthetica
 * skin libraries. If you modify this class or remove this library theSyntheticaAddons
 * functionality might be lost!
 */
public class SyntheticaAddons
{
	/**
	 * Should be set to <tt>true</tt> if an evaluation copy will be packed to jar file.
	 * Should be set to <tt>false</tt> if a complete copy of the build in product
	 * will be packed.
	 */
	private static final boolean EVAL_COPY = false;
	
	/**
	 * Daemon thread started once when the class loads. It repeats the license check until one
	 * check passes, then ends, so it never keeps the JVM alive.
	 */
	static
	{
		// license check
		Thread t = new Thread()
		{
			private boolean dialogOpen;
			// The first check comes 30 s after class load. After each wake the next wait is
			// redrawn.
			private int     millis = 30000; // check the first time after 30 secs. of program start
			
			public void run()
			{
				while(true)
				{
					// An interrupt only restarts the loop, which then sleeps again with the
					// current millis.
					try
					{
						// After this sleep the next wait is (3600 + 0..5399) * 1000 ms, i.e.
						// 3,600,000 to 8,999,000 ms (1 h to just under 2.5 h).
						sleep(millis);
						
						// check every 1 to 2.5 hours
						millis = (3600 + new Random().nextInt(5400)) * 1000;
						if(EVAL_COPY) // don't check if this is a eval version
							return;
						
						// check license
						if(check()) return;
						
						// open dialog in event dispatch thread
						if(!dialogOpen)
							EventQueue.invokeLater(new Runnable()
							{
								public void run()
								{
									// Swing dialogs have to be shown on the event dispatch thread,
									// not on this checker thread.
									showDialog();
								}
							});
					}
					catch(InterruptedException e) { /* ignore */ }
				}
			}
			// Looks for the info and key in UIManager, then in the bundled resource, then in
			// system properties. A later source is tried only while the info list is still null.
			// Any exception yields false.
			private boolean check()
			{
				String iKey = "SyntheticaAddons.license.info";
				String kKey = "SyntheticaAddons.license.key";
				String[] li = null;
				String   lk = null;
				try
				{
					// check ui manager for the key
					li = (String[])UIManager.get(iKey);
					// The UIManager info entry must already be a String array. Another type
					// throws, and check() returns false.
					lk = (String )UIManager.get(kKey);

					// try to load the property file
					if(li == null)
					{
						try
						{
							 // note that the keys are case sensitive!
							Properties p = new Properties();
							p.load(getClass().getResourceAsStream("/de/javasoft/resources/license/syntheticaAddons.lic"));
							// The info is a comma-separated list of name=value pairs. A missing
							// resource or entry throws here, and the system properties are tried
							// next.
							li = ((String)p.get(iKey)).split(",");
							lk = (String)p.get(kKey);
						}
						catch(Exception x) { /* ignore */ }

						// check system properties
						if(li == null)
						{
							try
							{
								li = System.getProperty(iKey).split(",");
								lk = System.getProperty(kKey);
							}
							catch(Exception x) { /* ignore */ }
						}
					}

					// check if everything was found
					if(li == null || lk == null)
						return false;
					
					// decode all values
					try
					{
						TreeMap<String, String> map = new TreeMap<String, String>();
						for(String s : li)
						{
							String[] entry = s.split("=");
							// Every pair needs an '=', or the check fails. With duplicate names,
							// the last value wins.
							map.put(entry[0], entry[1]);
						}
						
						// check key
						if(!lk.equals(createKey(map)) || !"SyntheticaAddons".equals(map.get("Product")))
							throw new RuntimeException();
						
						// check for expiration date
						String exp = map.get("ExpireDate");
						// The literal "--.--.----" means no expiry. Otherwise the date is
						// dd.MM.yyyy and counts as expired from the first instant of that day.
						if(!"--.--.----".equals(exp))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
							Date d = sdf.parse(exp);
							if(new Date().after(d))
								throw new RuntimeException();
						}
						
						// check max. version
						String[] ver = map.get("MaxVersion").split("\\.");
						// MaxVersion needs three numeric parts. For example "2.1.0" accepts 2.1.0
						// and lower, but rejects 2.1.1 or 2.2.0.
						int maj = Integer.parseInt(ver[0]);
						int min = Integer.parseInt(ver[1]);
						int rev = Integer.parseInt(ver[2]);
						IVersion v = SyntheticaAddonsUtilities.getVersion();
						if(  v.getMajor() > maj ||
							(v.getMajor() == maj && v.getMinor()    > min    ) ||
							(v.getMajor() == maj && v.getMinor() == min && v.getRevision() > rev))
								throw new RuntimeException();

						// everything is ok
						return true;
					}
					catch(Exception x)
					{
						return false;
					}
				}
				catch(Exception x)
				{
					return false;
				}
			}
			// TreeMap iterates names in sorted order, so the key does not depend on the order of
			// pairs in the info list. Each entry is hashed as "name=value\n" in UTF-8 with SHA-1.
			private String createKey(TreeMap<String, String> m) throws Exception
			{
				// build string
				StringBuilder sbm = new StringBuilder();
				for(Map.Entry<String, String> entry : m.entrySet())
					sbm.append(entry).append("\n");
				MessageDigest d = MessageDigest.getInstance("SHA-1");
				d.reset();
				d.update(sbm.toString().getBytes("UTF-8"));
				byte[] b = d.digest();

				// build hex string
				StringBuffer sb = new StringBuffer(b.length * 2);
				for (int i = 0; i < b.length; i++)
				{
					// Masking gives 0..255 and padding gives exactly two hex digits per byte. A
					// 20-byte digest becomes five groups of 8 upper-case hex digits joined by
					// dashes.
					int v = b[i] & 255;
					if (v < 16)
						sb.append('0');
					sb.append(Integer.toHexString(v));
					if (i % 4 == 3)
						if (i < b.length - 1)
							sb.append("-");
				}

				// return key string
				return sb.toString().toUpperCase();
			}
			// dialogOpen stays true while the modal dialog blocks, so the checker does not queue a
			// second dialog.
			private void showDialog()
			{
				dialogOpen = true;

				// build message
				String message = null;
				if(EVAL_COPY)
					message = "<html>This is an evaluation copy of <b>SyntheticaAddons</b>!";
				else
					message = "<html>It looks like you are using an invalid or outdated <b>SyntheticaAddons</b> license.<br>" +
							         "Please post your License Registration Number to the <b>Support Center</b><br> and request a valid license key.";

				// show dialog and wait for modal loop
				String title = null;
				if(EVAL_COPY)
					title = "SyntheticaAddons Evaluation Copy";
				else
					title = "SyntheticaAddons License Warning";
				// The active window may be null, in which case JOptionPane uses its default frame.
				Window w = FocusManager.getCurrentManager().getActiveWindow();
				JOptionPane.showMessageDialog(w, message, title, JOptionPane.WARNING_MESSAGE);
				dialogOpen = false;
			}
		};

		// start as daemon
		t.setDaemon(true);
		t.start();
	}


	/**
	 * Contributes the given {@code LookAndFeelAddons} to the synthetica look'n'feel.
	 * @param addon look'n'feel addon
	 */
	public static void contribute(ComponentAddon addon)
	{
		// Only forwards to LookAndFeelAddons.contribute.
		LookAndFeelAddons.contribute(addon);
	}
}
