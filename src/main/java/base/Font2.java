/*
 * Draws text from a bitmap font sheet whose cell height is 11 pixels. The sheet is loaded once
 * when the class initializes. A character's position in chars selects the glyphs row at the same
 * position, which gives the character's x, y and width. stringWidth sums those widths, and
 * drawString draws each region and moves right by the same widths, so the two agree for characters
 * that are found.
 */
package base;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Font2 {
	
	private static Image fontImage;
	
	/**
	 * Each row holds the source x, y and width of one glyph, and rows line up one-to-one with the
	 * characters in chars. The last row pairs with the space, which has width 4.
	 */
	private final static int glyphs[][] = {
		{0,0,8}, {8,0,6}, {14,0,5}, {19,0,8}, {27,0,6}, {33,0,10}, {43,0,6}, {49,0,7}, {56,0,7}, {63,0,6}, {69,0,7}, {76,0,7}, {83,0,6}, {89,0,6}, {95,0,6},
		{0,11,7}, {7,11,7}, {14,11,8}, {22,11,8}, {30,11,7}, {37,11,6}, {43,11,7}, {50,11,8}, {58,11,7}, {65,11,8}, {73,11,6}, {79,11,6}, {85,11,7}, {92,11,5}, {97,11,6},
		{1,22,6}, {7,22,4}, {11,22,5}, {16,22,5}, {21,22,5}, {26,22,5}, {31,22,5}, {36,22,6}, {42,22,6}, {48,22,6}, {52,22,6}, {60,22,2}, {62,22,2}, {64,22,2}, {66,22,2}, {68,22,2}, {70,22,3}, {73,22,3}, {76,22,4}, {80,22,4}, {84,22,9}, {92,22,6}, {98,21,5},
		{0,33,8}, {8,33,5}, {13,33,6}, {19,33,8}, {27,33,5}, {32,33,6}, {38,33,6}, {44,33,6}, {50,33,7}, {57,33,8}, {65,33,7}, {72,33,6}, {78,33,5}, {83,33,5}, {88,33,3}, {91,33,6}, {98,33,5},
		{0,44,7}, {7,44,5}, {12,44,5}, {17,44,5}, {22,44,5}, {27,44,5}, {32,44,5}, {37,44,4}, {41,44,3}, {44,44,6}, {50,44,6}, {56,44,8}, {64,44,4}, {68,44,5}, {73,44,6}, {79,44,8}, {87,44,6}, {93,44,8}, {101,44,2}, {0,0,4}
	};
	
	private static final String chars = "\u0410\u0411\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u0420\u0421\u043d\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u044d\u044e" +
			"0123456789\":,.';()+-@\u0446\u0447\u041f\u0440\u043e\u043c\u043f\u043b\u0445\u0439\u0449\u041e\u0434\u0435\u0412\u0431[\u0448\u044a\u041d\u0432\u0430\u044f\u0433\u0441\u043a\u0437]\u0438\u0442\u044b\u044c?\u0443\u0436\u042f\u0444! ";
	
	static{	
		try{
			fontImage = Image.createImage("/res/img/font.png");
		}
		catch(Exception e){
			fontImage = Image.createImage(1, 1);
			System.out.println("Exception durion creating font img");
		}
	}
	
	
	
	public static int getHeight() {
		return 11;
	}
	
	
	
	public static int stringWidth(String s) {
		
		int width = 0;
		
		int i;
		
		// Characters equal to '#' add nothing to the width. Characters missing from chars are
		// reported and also add nothing.
		for (int a=0; a < s.length(); a++){
			try{
				char ch;
				if((ch=s.charAt(a)) != '#')
					if((i = chars.indexOf(ch)) != -1) {
						width += glyphs[i][2];
					} 
					else System.out.println("not found = " + ch);
					
			}catch (Exception e){
				System.out.println("Exception durion calculation string width");
			}
		}
		return width;
	}
	
	
	
	public static void drawString(Graphics g, String s, int x, int y) {
		char ch;
		int i;
		
		int width = 0;
		
		for (int a=0; a < s.length(); a++){
			try{
				ch = s.charAt(a);
				
				// Characters missing from chars are skipped silently and move the pen position by
				// nothing.
				if ((i = chars.indexOf(ch)) != -1)
				{
					try{
						// A space is never drawn, but it still advances the pen position by its
						// width of 4.
						if (ch != ' ')
							g.drawRegion(fontImage, glyphs[i][0], glyphs[i][1], glyphs[i][2], getHeight(), 0, x+width, y, 0);
						width += glyphs[i][2];
					}
					catch (Exception eee){
						System.out.println("Exception durion drawing char");
						eee.printStackTrace();
					}
				} 
			}
			catch (Exception e){ System.out.println("Exception in drawing Font");}
		}
	}
}
