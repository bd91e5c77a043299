/*
 * Runs a falling-object catching game on an MIDP canvas. The constructor loads images, centres the
 * position and starts a thread whose run() loop calls tick() about every 3 ms. tick() moves gattoX
 * according to imageDirection, which the key handlers write from the event thread. Every fifth
 * tick it may spawn a Topo at the top and moves each Topo down. A Topo that reaches the bottom
 * band adds or subtracts its incremento from punti, depending on its distance from gattoX. paint()
 * draws the current topi and punti, through an offscreen image when the device lacks double
 * buffering.
 */
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable {
	
	Random generator;
	
	Graphics buffer;
	/**
	 * Holds the Topo objects in flight; tick() adds, moves and removes them while paint() reads
	 * them.
	 */
	Vector topi;
	
	Image gattosiberiano,logo,alcacone,avocado,cuordimelone,lemon,ficodellamirandola,resalamone,pierodellafranpesca,ponziopelato, bufferImage;
	int colour = 0xffffff;
	/**
	 * imageDirection holds a Canvas game-action constant, or 0 while no key is held.
	 */
	int gattoX, gattoY,larghezza,premuto,punti,ritmo,imageDirection;

	public GameScreen() {
		generator = new Random(System.currentTimeMillis());
		createImages();
		gattoX = getWidth()/2;
		gattoY = getHeight()/2;
		premuto = 0;
		topi = new Vector(4,4);
		punti=0;
		ritmo=0;
		// The thread starts last, so every field is set before the first tick().
		new Thread(this).start();
	}

	public void createImages() {
		try {
			// paint() relies on buffer and bufferImage being non-null whenever this branch ran.
			if( !isDoubleBuffered() ) {
				bufferImage =  Image.createImage( getWidth(), getHeight() );
				buffer = bufferImage.getGraphics();
			}
			gattosiberiano =  Image.createImage("/gattosiberiano.png");
			logo =  Image.createImage("/SiberianoEat.png");
			larghezza = gattosiberiano.getWidth();

			resalamone =  Image.createImage("/topo.png");
			
			// All these fields share one image, so the case chosen in tick() changes only
			// incremento.
			pierodellafranpesca = resalamone;
			ponziopelato = resalamone;
			alcacone = resalamone;
			avocado = resalamone;
			cuordimelone = resalamone;
			ficodellamirandola = resalamone;
			lemon = resalamone;

		} catch(Exception e) {e.printStackTrace();}
	}

	public void run() {
		while(true) {
			int millis = 3;
			long t = System.currentTimeMillis();
			tick();
			// Math.abs turns a backward clock step into a positive span, so the sleep never
			// exceeds 3 ms.
			int spent = Math.abs((int)(System.currentTimeMillis()-t));
			if (spent<millis) try {Thread.sleep(millis-spent);} catch(Exception ex) {}
		}
	}

	public void tick() {
		int movimento = 2;
		switch(imageDirection) {
		case Canvas.LEFT:
			if(gattoX > 0)
				gattoX -= movimento;
			premuto=0;
			break;
		case Canvas.RIGHT:
			if(gattoX < getWidth()-12)
				gattoX += movimento;
			premuto=0;
			break;
		}
		// ritmo counts ticks, so spawning and falling happen on every fifth tick only.
		ritmo++;
		if (ritmo==5)
		try {
			ritmo=0;
			// A random byte from 0 to 255 is taken modulo half the usable height; for a height of
			// 220 the divisor is 104, so 0, 104 and 208 pass, 3 chances in 256, unless the vector
			// is empty.
			if(topi.size() < 5 && ((generator.nextInt()&0xff) % ((getHeight()-12)/2) == 0 || topi.size() == 0)) {
				int xp, yp = 0;
				xp = (generator.nextInt()&0xff) % (getWidth()-12);
				// Cases cycle incremento through 1, 2 and 3, which is both the fall step and the
				// points won or lost.
				switch((generator.nextInt()&0xff) % 8) {
				case 0:
					topi.addElement(new Topo(alcacone, xp, yp, 1)); break;
				case 1:
					topi.addElement(new Topo(resalamone, xp, yp, 2)); break;
				case 2:
					topi.addElement(new Topo(ponziopelato, xp, yp, 3)); break;
				case 3:
					topi.addElement(new Topo(pierodellafranpesca, xp, yp, 1)); break;
				case 4:
					topi.addElement(new Topo(avocado, xp, yp, 2)); break;
				case 5:
					topi.addElement(new Topo(cuordimelone, xp, yp, 3)); break;
				case 6:
					topi.addElement(new Topo(ficodellamirandola, xp, yp, 1)); break;
				case 7:
					topi.addElement(new Topo(lemon, xp, yp, 2)); break;
				}
			}
			Enumeration e = topi.elements();
			while(e.hasMoreElements()) {
				Topo topo = (Topo)e.nextElement();
				topo.scendi();
				// A catch needs x strictly within 6 of gattoX: with gattoX 100, x from 95 to 105.
				if (topo.Y() > getHeight()-20)
				{ if ((topo.X() > gattoX-6) && (topo.X() < gattoX+6)) punti += topo.Incremento();	
				  else punti -= topo.Incremento();
				  topi.removeElement(topo);
				} 
			
			}
		} catch(ClassCastException e) {}
		repaint();
		// serviceRepaints blocks until paint() finishes, so each frame is drawn before the next
		// tick.
		serviceRepaints();
	}

	protected void paint(Graphics g) {
		// gg keeps the screen Graphics for the final copy of bufferImage.
		Graphics gg = g;
		if(!isDoubleBuffered())
			g = buffer;

		g.setColor(colour);
		g.fillRect(0, 0, getWidth(), getHeight() );
		
		int imageX = (getWidth() - logo.getWidth()) / 2;
        int imageY = (getHeight() - logo.getHeight()) / 2;
	    g.drawImage(logo, imageX, imageY, 0);
		g.drawImage(gattosiberiano, gattoX, getHeight()-12, 0);

		try {
			Enumeration e = topi.elements();
			while(e.hasMoreElements()) {
				Topo topo = (Topo)e.nextElement();
				g.drawImage(topo.Img(), topo.X(), topo.Y(), Graphics.TOP|Graphics.LEFT);
			}
		} catch(ClassCastException e) {}
		g.setColor(0);
		g.drawString(Integer.toString(punti), 0, 0, Graphics.TOP|Graphics.LEFT);
		if(!isDoubleBuffered() )
			gg.drawImage(bufferImage, 0, 0, Graphics.TOP|Graphics.LEFT );
	}

	protected void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);
			// UP and DOWN are stored but tick() handles only LEFT and RIGHT, so holding them stops
			// movement.
			premuto=1;
		switch(gameAction) {
		case Canvas.UP:
			imageDirection = Canvas.UP;
			break;
		case Canvas.LEFT:
			imageDirection = Canvas.LEFT;
			break;
		case Canvas.RIGHT:
			imageDirection = Canvas.RIGHT;
			break;
		case Canvas.DOWN:
			imageDirection = Canvas.DOWN;
			break;
		default:
			break;
		}
	}

	protected void keyReleased(int keyCode) {
			imageDirection = 0;
	}
}
