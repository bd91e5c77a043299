/*
 * JUnit tests that drive the SiberianoEat MIDlet in a headless emulator, starting it fresh before
 * each test and then calling its commands and key handlers directly. They check the splash form,
 * the exit command, opening the game screen, the cat's movement and edge limits, and the score
 * when a mouse reaches the bottom. The game runs on its own thread, so the tests poll its public
 * fields through aspetta instead of expecting changes at once.
 */
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

public class SiberianoEatTest {

	SiberianoEat midlet;
	Form form;

	/**
	 * Polls the condition every 5 ms and fails the test with "tempo scaduto" once 10 seconds have
	 * passed.
	 */
	static void aspetta(BooleanSupplier c) throws InterruptedException {
		long fine = System.currentTimeMillis() + 10000;
		while (!c.getAsBoolean()) {
			assertTrue("tempo scaduto", System.currentTimeMillis() < fine);
			Thread.sleep(5);
		}
	}

	@Before
	public void avvia() throws Exception {
		Headless.main(new String[]{"--usesystemclassloader", "SiberianoEat"});
		// The cast only succeeds if the emulator loaded SiberianoEat with the same class loader as
		// this test.
		midlet = (SiberianoEat) MIDletBridge.getCurrentMIDlet();
		// Startup is asynchronous, so the form is read only once the display shows it.
		aspetta(() -> Display.getDisplay(midlet).getCurrent() instanceof Form);
		form = (Form) Display.getDisplay(midlet).getCurrent();
	}

	GameScreen gioca() throws Exception {
		// Calls the handler directly, as if the user had pressed the command.
		midlet.commandAction(midlet.avantiCommand, form);
		aspetta(() -> Display.getDisplay(midlet).getCurrent() instanceof GameScreen);
		return (GameScreen) Display.getDisplay(midlet).getCurrent();
	}

	/** Adds one mouse just above the bottom line, waits until it is gone and returns what it did to the score. */
	static int topoInFondo(GameScreen gioco, int x) throws Exception {
		Vector topi = new Vector();
		// A fresh vector leaves this mouse as the only one in play.
		gioco.topi = topi;
		// The pause lets the game thread reach the new vector before the score is read.
		Thread.sleep(50);
		int prima = gioco.punti;
		// The mouse starts 21 pixels above the bottom edge, so it leaves play quickly.
		Topo topo = new Topo(gioco.resalamone, x, gioco.getHeight() - 21, 3);
		topi.addElement(topo);
		aspetta(() -> !topi.contains(topo));
		return gioco.punti - prima;
	}

	@Test
	public void avvioMostraLoSplash() throws Exception {
		assertEquals("www.micio.example", form.getTitle());
		assertEquals(64, ((ImageItem) form.get(0)).getImage().getWidth());
		String testi = "";
		for (int i = 1; i < form.size(); i++) {
			StringItem s = (StringItem) form.get(i);
			testi += s.getLabel() + s.getText();
		}
		assertTrue(testi.contains("Gatto Siberiano Eat"));
		assertTrue(testi.contains("Dott. Luca Bianchi"));
		assertTrue(testi.contains("Dott.ssa Anna Neri"));
		assertTrue(testi.contains("Fai mangiare al tuo gatto più topi che puoi!"));
		// getCommands is not public, so reflection is needed to list the form's commands.
		Method comandi = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
		comandi.setAccessible(true);
		Vector c = (Vector) comandi.invoke(form);
		assertEquals(2, c.size());
		assertTrue(c.contains(midlet.esciCommand) && c.contains(midlet.avantiCommand));
		assertEquals("Esci", midlet.esciCommand.getLabel());
		assertEquals("Avanti", midlet.avantiCommand.getLabel());
	}

	@Test
	public void avantiApreIlGioco() throws Exception {
		GameScreen gioco = gioca();
		assertNotNull(gioco.gattosiberiano);
		assertNotNull(gioco.logo);
		assertNotNull(gioco.resalamone);
		assertEquals(gioco.getWidth() / 2, gioco.gattoX);
	}

	@Test
	public void esciChiudeIlMidlet() throws Exception {
		midlet.commandAction(midlet.esciCommand, form);
		aspetta(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	@Test
	public void ilGattoSiMuoveEMangia() throws Exception {
		GameScreen gioco = gioca();
		int x = gioco.gattoX;
		gioco.keyPressed(gioco.getKeyCode(Canvas.RIGHT));
		aspetta(() -> gioco.gattoX > x + 10);
		// The 20 ms pause lets the game thread notice the release before the position is sampled.
		gioco.keyReleased(gioco.getKeyCode(Canvas.RIGHT));
		Thread.sleep(20);
		int fermo = gioco.gattoX;
		gioco.keyPressed(gioco.getKeyCode(Canvas.LEFT));
		aspetta(() -> gioco.gattoX < fermo);
		gioco.keyReleased(gioco.getKeyCode(Canvas.LEFT));
		Thread.sleep(20);
		int ora = gioco.gattoX;
		// With no key held, the cat must stay still for 100 ms.
		Thread.sleep(100);
		assertEquals(ora, gioco.gattoX);
		// A mouse dropped at the cat's x is caught and gives 3 points.
		assertEquals(3, topoInFondo(gioco, ora));
	}

	@Test
	public void ilGattoSiFermaAiBordiESoloConLeFrecce() throws Exception {
		GameScreen gioco = gioca();
		int x = gioco.gattoX;
		// Neither FIRE nor the 0 key should move the cat.
		gioco.keyPressed(gioco.getKeyCode(Canvas.FIRE));
		gioco.keyPressed(Canvas.KEY_NUM0);
		Thread.sleep(100);
		assertEquals(x, gioco.gattoX);
		gioco.keyPressed(gioco.getKeyCode(Canvas.RIGHT));
		aspetta(() -> gioco.gattoX >= gioco.getWidth() - 12);
		Thread.sleep(100);
		// Holding RIGHT stops the cat at width minus 12, and LEFT stops it at 0.
		assertEquals(gioco.getWidth() - 12, gioco.gattoX);
		gioco.keyPressed(gioco.getKeyCode(Canvas.LEFT));
		aspetta(() -> gioco.gattoX <= 0);
		Thread.sleep(100);
		assertEquals(0, gioco.gattoX);
	}

	@Test
	public void unTopoMancatoTogliePunti() throws Exception {
		GameScreen gioco = gioca();
		// A mouse 20 pixels to the right of the cat is missed and costs 3 points.
		assertEquals(-3, topoInFondo(gioco, gioco.gattoX + 20));
	}
}
