/*
 * Provides the MIDlet entry point. startApp() builds a form holding a splash image, title, credits
 * and instructions, adds Esci and Avanti commands, and makes the form current. commandAction()
 * ends the MIDlet on Esci. On Avanti it shows a new GameScreen, whose constructor starts the game
 * loop.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class SiberianoEat extends MIDlet implements CommandListener
{
    Display display;
    Form mainForm;
    Command esciCommand, avantiCommand;

    /**
     * The platform may call startApp again after a pause, which rebuilds and re-shows the whole
     * form.
     */
    protected void startApp() throws MIDletStateChangeException {
        //discover current Display 
        display = Display.getDisplay(this);

        mainForm = new Form("www.micio.example"); 
        // If the image cannot be loaded, the IOException is swallowed and the form appears without
        // a splash.
        try {
			ImageItem splash = new ImageItem("", Image.createImage("/sib.png"), ImageItem.LAYOUT_CENTER, "");
	        mainForm.append(splash);
		} catch (IOException e) {}
        
        StringItem sib = new StringItem("Gatto Siberiano Eat\n","");
        mainForm.append(sib);
        
        StringItem by = new StringItem("","by\n");
        mainForm.append(by);
        
        StringItem autore1 = new StringItem("","Dott. Luca Bianchi\n");
        mainForm.append(autore1);
        
        StringItem et = new StringItem("","&\n");
        mainForm.append(et);
        
	    StringItem autore2 = new StringItem("","Dott.ssa Anna Neri\n");
	    mainForm.append(autore2);
        
        StringItem insegna = new StringItem("","Fai mangiare al tuo gatto più topi che puoi!\n");
        mainForm.append(insegna);
        
        esciCommand = new Command("Esci", Command.EXIT, 0);
        avantiCommand = new Command("Avanti", Command.OK, 0);   
        mainForm.addCommand(esciCommand);
        mainForm.addCommand(avantiCommand);
        // Without this listener, neither command would reach commandAction.
        mainForm.setCommandListener(this);
        display.setCurrent(mainForm);
    }

    protected void destroyApp(boolean unconditional)
            throws MIDletStateChangeException 
    {
    }

    protected void pauseApp() {
    }

    public void commandAction(Command cmd, Displayable disp) {
        if (cmd == esciCommand) {
            try {
                // destroyApp does nothing here, so notifyDestroyed is what actually ends the
                // MIDlet.
                this.destroyApp(true);
                this.notifyDestroyed();
            } 
            catch (MIDletStateChangeException ex) {}
            return;
        }
        else if (cmd == avantiCommand) {
        	display = Display.getDisplay(this);
       		// Each Avanti press creates a new GameScreen, and with it another game thread.
       		display.setCurrent(new GameScreen());
       		return;
        }
    }
}
