/*
 * Stores a falling item's image, position and incremento, with paired getter/setter methods per
 * field. scendi() adds incremento to y, so GameScreen uses incremento as both fall step and score
 * change.
 */
import javax.microedition.lcdui.Image;

public class Topo {

	int x, y, incremento;
	Image img;
	
	public Image Img() {
		return this.img;
	}
	
	public void Img(Image f) {
		this.img = f;
	}
	
	public int X() {
		return this.x;
	}
	
	public void X(int xp) {
		this.x = xp;
	}
	
	public int Y() {
		return this.y;
	}
	
	public void Y(int yp) {
		this.y = yp;
	}
	
	public int Incremento() {
		return this.incremento;
	}
	
	public void Incremento(int incremento) {
		this.incremento = incremento;
	}
	
	public Topo(Image immagine, int xp, int yp, int incremento) {
		this.img = immagine;
		this.x = xp;
		this.y = yp;
		this.incremento = incremento;
	}
	
	public void scendi() {
		this.y += this.incremento;
	}
	
}
