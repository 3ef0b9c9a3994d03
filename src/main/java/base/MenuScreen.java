/*
 * Draws the game's menu and text screens on a 176×208 canvas and tracks menu selection and text
 * scrolling. The constructor wraps the help, about, order and SMS texts into width-limited line
 * vectors once, so drawing only indexes them. paint dispatches on mode to the menu, help, exit,
 * about, settings or more-games drawer, while drawOrder and drawSmsOrder are called directly.
 * Main-menu selection counts only enabled items: moveUp and moveDown change selected among them,
 * and getSelected maps it back to an index into menu. Each text drawer stores its line count and
 * page size in scrollL and area, and scroll later reads them to clamp scroll, so a screen must be
 * drawn before scrolling is bounded for it.
 */
package base;

import java.util.Vector;

import game.GameScreen;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
	
	/**
	 * One flag per entry of menu, by the same index; disabled entries are neither drawn nor
	 * counted in count.
	 */
	private boolean itemEnabled[];
	/**
	 * Position of the highlight among enabled items only, from 0 to count - 1, not an index into
	 * menu; getSelected converts it.
	 */
	public int selected = 0; 

    /**
     * Highlighted settings row, 0 to 3 in the order vibration, music, sound, hints; it is set from
     * outside and only read here.
     */
    public int optionIndex = 0;
	
	/**
	 * Number of enabled menu items, recomputed by setItemEnabled; the starting 8 sizes itemEnabled
	 * to match the eight entries of menu.
	 */
	private int count = 8; 
	
	/**
	 * Any value outside 0 to 5 makes paint draw nothing.
	 */
	public int mode = 0; 
	
	/**
	 * System font used for the more-games name and the contact lines, and for measuring them in
	 * splitWithFont.
	 */
	public Font font;

	
	/**
	 * Colors as 0xRRGGBB: the frames and selection marks, the box fill, and the scrollbar thumb.
	 */
	private int border_color = 0xfff200;
	private int bg_color = 0;
	private int scroll_color = 0xffff00;

	/**
	 * Soft-key labels: index 0 for the left key, 1 or 2 for the right key as chosen in
	 * drawStrings.
	 */
	private String main[] = { "Выбрать", "Назад", "Выход" };
	
	private String  confirmbuy[]={"Купить","Назад"};
	private String  onoff[]={"Да","Нет"};
	private String menu[]={"Продолжить","Новая игра","Купить","Настройки","Помощь","О программе","Еще игры","Выход"};
    /**
     * Two labels per setting: the even index is shown when the flag is on, the odd one when it is
     * off.
     */
    private String options[]={"вибра [вкл]","вибра [выкл]","музыка [вкл]","музыка [выкл]","звук [вкл]","звук [выкл]","подсказка [вкл]","подсказка [выкл]" };
	private Vector help_splitted;
	private String  help_message; 
	private Vector about_splitted;
	/**
	 * Lines starting with '#' are drawn centered with the '#' removed; each lone-space line wraps
	 * to one blank row, giving vertical gaps.
	 */
	private String  about_message = "#Ниндзя и Дракон\n"+
	                                 "#Версия 1.0.0\n \n \n \n"+
	                                 "#Разработчик:\n"+
			                          "#Игровая Студия\n \n"+
			                          "#(с) 2007";
	
	//Data for SMS Order
	private Vector order_splitted;
	/**
	 * Joined with messagepart2 in the constructor and wrapped into order_splitted.
	 */
	private String messagepart1 = "Чтобы купить данную игру, нажмите на кнопку Купить. ";
	private String messagepart2 = "\n Через некоторое время Вам придет ссылка, по которой Вы сможете закачать игру в свой телефон.";
	private Vector sms_splitted;
	/**
	 * The constructor builds smsmessagepart1 + order_number + smsmessagepart2 + sms_order_message
	 * and wraps it into sms_splitted.
	 */
	private String smsmessagepart1= "Произошла ошибка при отправке заказа.\n Для заказа игры отправте смс на номер ";
	private String smsmessagepart2= " с текстом ";
	private Vector cont_splitted;
    
	private String exitmessage = "Выйти из игры?";
	/**
	 * Shown by drawMoreGames; stays null when the constructor got a null startapp.
	 */
	private String game_name;
	
	/**
	 * First item of a four-row menu window; moveUp and moveDown keep it in step with state.
	 */
	private int current;	
	/**
	 * Row of the highlight inside that window, 0 to 3.
	 */
	private int state;		
	/**
	 * First text line shown on the current scrolling screen.
	 */
	public int scroll;		
	/**
	 * Scrollbar width in pixels; the bar sits at x 170, right of the text box.
	 */
	private int scrollbar_w; 
	private int thumb_h;	
	
	//Scrolling
	private int scrollL; 
	/**
	 * area holds the lines per page and scrollL the total lines of the last text screen drawn;
	 * scroll reads both.
	 */
	private int area; 
	



	/**
	 * Every wrap sits in its own try, and each vector is first set empty, so a failing text leaves
	 * an empty screen instead of aborting construction. The buy entry is always disabled here, and
	 * the more-games entry too when startapp is null.
	 */
	public MenuScreen(String ordermessage, String sms_order_message, String order_number, String startapp) {
		
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	    current = 0; 
		state = 0; 
		scroll = 0; 
		scrollbar_w = 3; 
		thumb_h = 5;   
		
		// All entries start enabled; setItemEnabled below recounts count.
		itemEnabled = new boolean[count];
		for (int i = 0; i < itemEnabled.length; i++) {
			itemEnabled[i] = true;
		}
		// help text loading...
		try {
			// On failure help_message stays null.
			help_message = ResourceLoader.readDecodedResource("/res/nh", 2); // get text from file.
		}catch(Exception e) {
			System.out.println("Exception durion getting text for helpMessage : " + e.toString());	
		}

		// Set before splitting so that a null help_message, which makes split throw, still leaves
		// drawHelp a non-null empty vector.
		help_splitted = new Vector(); 		
		try {
			help_splitted = split(help_message); // splitting
		}catch(Exception e) {
			System.out.println("Exception durion separation text for helpText");
		}
		
		// get splitted about message...
		about_splitted = new Vector();	
		try {
			about_splitted = split(about_message); 
		}catch(Exception e){
			System.out.println("Exception durion separation text for aboutText");
		}
		
        //get splitted order message...
		
        order_splitted = new Vector();
        // The '\n' opening messagepart2 makes it start a new paragraph when wrapped.
        String tmp = messagepart1.concat(messagepart2);
        
        try{
            order_splitted = split(tmp); 
        }catch(Exception e){
        	System.out.println("Exception durion separation text for orderText");
        }
		
        sms_splitted = new Vector();
        //make sms order
        tmp = smsmessagepart1.concat(String.valueOf(order_number)).concat(smsmessagepart2).concat(String.valueOf(sms_order_message));
		try{
	        sms_splitted = split(tmp);
		}catch(Exception e)
		{}
		
		
		cont_splitted = new Vector();
		try{
			// Measured with font rather than Font2 because drawOrder and drawSmsOrder draw these
			// lines through Graphics with font.
			cont_splitted = splitWithFont(ordermessage);
		}catch(Exception e)
		{}
		
		//set disabled Buy button
		setItemEnabled(2, false);
		
		//set disabled More games item when there is no link
		     if(startapp == null)
			 setItemEnabled(6, false);
		     else
		    	 game_name = startapp;
	}
	
	/**
	 * Sets one flag and recounts all enabled entries into count. selected, state and current are
	 * left unchanged. Example: with entries 2 and 6 disabled, count becomes 6.
	 */
	public final void setItemEnabled(int index, boolean v) {
		itemEnabled[index] = v;
		int c = 0;
		for (int i = 0; i < itemEnabled.length; i++) {
			if (itemEnabled[i]) {
				c++;
			}
		}
		this.count = c;
	}

	/**
	 * Yes on the left soft key and No right-aligned to the 176-pixel width, both on the bottom row
	 * of the 208-pixel screen.
	 */
	private void drawButtons(Graphics g) {
		Font2.drawString(g, onoff[0], 0,
				208 - Font2.getHeight());
		
			Font2.drawString(g, onoff[1],
					176 - (Font2.stringWidth(onoff[1])),
					208 - Font2.getHeight()
				);
	}
	/**
	 * withSelect adds the left Select label; withExit picks Exit over Back for the right key.
	 */
	private void drawStrings(Graphics g, boolean withSelect, boolean withExit) {
		if(withSelect){
		Font2.drawString(g, main[0], 0,
				208 - Font2.getHeight());
		}
		if (withExit)
			Font2.drawString(g, main[2],
					176 - (Font2.stringWidth(main[2])),
					208 - Font2.getHeight()
			);
       else
			Font2.drawString(g, main[1],
					176 - (Font2.stringWidth(main[1])),
					208 - Font2.getHeight());
	}
	
	/**
	 * A null label skips that key.
	 */
	private static void drawStrings(Graphics g, String l, String r) {
		if (l != null) {
			Font2.drawString(g, l,
					0,
					208 - Font2.getHeight());
		}
		if (r != null) {
			Font2.drawString(g, r,
					176 - (Font2.stringWidth(r)),
					208 - Font2.getHeight());
		}
	}
	
	public final void paint(Graphics g) {
		switch (mode) {
		case 0: //  Main Menu
			drawMenu(g);
			break;
			
		case 1: // Help message
			drawHelp(g);
			break;
			
		case 2: // Exit confirmation
			drawExitMessage(g);
			break;
			
		case 3: // About message
			drawAbout(g);
			break;
			
		case 4: // settings
			settingsScreen(g);
			break;
			
		case 5: // еще игры!
			drawMoreGames(g);
			break;
		}
	}

	/**
	 * Inside the window the row (state) moves; at the top row the window start (current) moves
	 * instead. From the first item it wraps to the last with the window pinned to the bottom: for
	 * count 6, selected 5, state 3, current 2.
	 */
	public final void moveUp() {
		if (state > 0) {
			state--;
		} else {
			current--;
		}
		selected--;
		if (selected < 0) {
			selected = count - 1;
			state = 3;
			current = (count - 1) - 3;
		}
	}

	/**
	 * Mirror of moveUp: the row grows up to 3, then the window start advances; past the last item
	 * all three return to 0.
	 */
	public final void moveDown() {
		if (state < 3) {
			state++;
		} else {
			current++;
		}
		selected++;
		if (selected >= count) {
			selected = 0;
			state = 0;
			current = 0;
		}
	}

	/**
	 * Back to the first enabled item; scroll is not touched, see resetScroll.
	 */
	public final void reset() {
		selected = 0;
		state = 0;
    	current = 0;
	}
	
	/**
	 * Walks itemEnabled counting enabled entries until the count equals selected and returns that
	 * array index. Example: with entry 2 disabled, selected 2 skips index 2 and returns 3. If
	 * selected is not below count, it returns 0.
	 */
	public final int getSelected() {
		int x = 0;
		for (int i = 0; i < itemEnabled.length; i++) {
			if (itemEnabled[i]) {
				if (x == selected) {
					return i;
				}
				x++;
			} 
		}
		return 0;
	}
	
	
	private void drawMenu(Graphics g) {	
		// One row of Font2 height + 3 per enabled item plus 6 pixels of padding.
		int menu_h = count * (Font2.getHeight() + 3) + 6;
		// Centers the box between a header band of GameScreen.font height + 5 and a bottom
		// soft-key band of font height. Example with heights 10 (Font2), 14 (GameScreen.font), 12
		// (font) and count 6: menu_h = 84, y = (208 - 19 - 12) / 2 - 42 + 19 = 65.
		int y = (208 - (GameScreen.font.getHeight() + 2 + 3) - font.getHeight()) / 2 - menu_h / 2 + (GameScreen.font.getHeight() + 2 + 3);
		// n counts drawn rows, so rows close up over disabled items and use the same numbering as
		// selected.
		int n = 0;
		g.setColor(bg_color);
		g.fillRect(37, y - 1, 103, menu_h + 3);
		g.setColor(border_color);
		g.drawRect(38, y, 100, menu_h);
		g.setColor(0xffffff);
		for (int i = 0; i < itemEnabled.length; i++) {
			if (itemEnabled[i]) {
				if (selected == n) {
					// frame with corner marks around the selected item
					g.setColor(border_color);
					// The frame starts 3 pixels below the row top; the eight lines add L-shaped
					// corner marks inside it at x 43 and 133.
					g.drawRect(41, y + n * (Font2.getHeight() + 3) + 3, 94, Font2.getHeight() + 3);
					g.drawLine(43, y + n * (Font2.getHeight() + 3) + 5, 46, y + n * (Font2.getHeight() + 3) + 5);
					g.drawLine(43, y + n * (Font2.getHeight() + 3) + 5, 43, y + n * (Font2.getHeight() + 3) + 8);
					g.drawLine(43, y + (n + 1) * (Font2.getHeight() + 3) + 1, 46, y + (n + 1) * (Font2.getHeight() + 3) + 1);
					g.drawLine(43, y + (n + 1) * (Font2.getHeight() + 3) + 1, 43, y + (n + 1) * (Font2.getHeight() + 3) - 2);
					g.drawLine(130, y + n * (Font2.getHeight() + 3) + 5, 133, y + n * (Font2.getHeight() + 3) + 5);
					g.drawLine(133, y + n * (Font2.getHeight() + 3) + 5, 133, y + n * (Font2.getHeight() + 3) + 8);
					g.drawLine(130, y + (n + 1) * (Font2.getHeight() + 3) + 1, 133, y + (n + 1) * (Font2.getHeight() + 3) + 1);
					g.drawLine(133, y + (n + 1) * (Font2.getHeight() + 3) + 1, 133, y + (n + 1) * (Font2.getHeight() + 3) - 2);
				}
				// Centered on x 88, the middle of the screen, 6 pixels below the row top.
				Font2.drawString(g, menu[i], 88 - (Font2.stringWidth(menu[i]) >> 1), y + n * (Font2.getHeight() + 3) + 6);
				n++;
			}
		}
		drawStrings(g, true, true);
	}
	
	/**
	 * Same box and centering as drawMenu, fixed at four rows; each row shows the on or off label
	 * from Settings or GameScreen.hints, and the frame goes around row optionIndex.
	 */
	private void settingsScreen(Graphics g){
		int menu_h = 4 * (Font2.getHeight() + 3) + 6;
		int y = (208 - (GameScreen.font.getHeight() + 2 + 3) - font.getHeight()) / 2 - menu_h / 2 + (GameScreen.font.getHeight() + 2 + 3);
		g.setColor(bg_color);
		g.fillRect(37, y - 1, 103, menu_h + 3);
		g.setColor(border_color);
		g.drawRect(38, y, 100, menu_h);
		g.setColor(0xffffff);
		// Row 0 text is at y + 4; later rows at their row offset + 5.
		if (Settings.vibration)
			Font2.drawString(g, options[0], 88 - Font2.stringWidth(options[0]) / 2, y + 4);
		else
			Font2.drawString(g, options[1], 88 - Font2.stringWidth(options[1]) / 2, y + 4);
		if (Settings.music)
			Font2.drawString(g, options[2], 88 - Font2.stringWidth(options[2]) / 2, y + (Font2.getHeight() + 3) + 5);
		else
			Font2.drawString(g, options[3], 88 - Font2.stringWidth(options[3]) / 2, y + (Font2.getHeight() + 3) + 5);
		if (Settings.sound)
			Font2.drawString(g, options[4], 88 - Font2.stringWidth(options[4]) / 2, y + 2 * (Font2.getHeight() + 3) + 5);
		else
			Font2.drawString(g, options[5], 88 - Font2.stringWidth(options[5]) / 2, y + 2 * (Font2.getHeight() + 3) + 5);
		if (GameScreen.hints)
			Font2.drawString(g, options[6], 88 - Font2.stringWidth(options[6]) / 2, y + 3 * (Font2.getHeight() + 3) + 5);
		else
			Font2.drawString(g, options[7], 88 - Font2.stringWidth(options[7]) / 2, y + 3 * (Font2.getHeight() + 3) + 5);
		g.setColor(border_color);
		// frame with corner marks around the selected option
		g.drawRect(41, y + optionIndex * (Font2.getHeight() + 3) + 3, 94, Font2.getHeight() + 3);
		g.drawLine(43, y + optionIndex * (Font2.getHeight() + 3) + 5, 46, y + optionIndex * (Font2.getHeight() + 3) + 5);
		g.drawLine(43, y + optionIndex * (Font2.getHeight() + 3) + 5, 43, y + optionIndex * (Font2.getHeight() + 3) + 8);
		g.drawLine(43, y + (optionIndex + 1) * (Font2.getHeight() + 3) + 1, 46, y + (optionIndex + 1) * (Font2.getHeight() + 3) + 1);
		g.drawLine(43, y + (optionIndex + 1) * (Font2.getHeight() + 3) + 1, 43, y + (optionIndex + 1) * (Font2.getHeight() + 3) - 2);
		g.drawLine(130, y + optionIndex * (Font2.getHeight() + 3) + 5, 133, y + optionIndex * (Font2.getHeight() + 3) + 5);
		g.drawLine(133, y + optionIndex * (Font2.getHeight() + 3) + 5, 133, y + optionIndex * (Font2.getHeight() + 3) + 8);
		g.drawLine(130, y + (optionIndex + 1) * (Font2.getHeight() + 3) + 1, 133, y + (optionIndex + 1) * (Font2.getHeight() + 3) + 1);
		g.drawLine(133, y + (optionIndex + 1) * (Font2.getHeight() + 3) + 1, 133, y + (optionIndex + 1) * (Font2.getHeight() + 3) - 2);
		
		drawStrings(g, true, false); // draw Select and Back soft buttons.
		
	}
	
	/**
	 * Each '\n' ends a paragraph; words split at single spaces are appended while the line,
	 * measured without the next word's trailing space, stays within 158 pixels. A paragraph always
	 * yields at least one entry, an empty string for back-to-back newlines, while a trailing '\n'
	 * adds none. A word wider than 158 on its own still becomes a line, after the current,
	 * possibly empty, line is emitted.
	 */
	private static Vector split(String text) { // splitting imput text throw width to different strings and add it like vector elements;

		Vector lines = new Vector(); 
		String line; 
		int m = 0;
		int text_lenth = text.length();
		while (m < text_lenth) {
			int i = text.indexOf("\n", m);
            if(i == -1)
            	i = text.length();
			line = text.substring(m, i);
			// Skips past the newline; when none was found, i is the length and the loop ends.
			m = i + 1;
			int pos = 0;
			String temp = "";
			
			while (pos < line.length()) {
				int n = line.indexOf(" ", pos);
				if (n == -1) {
					n = line.length();
				}  
				// Example: if "aaa " plus "bbb" measures 170, "aaa " is emitted and temp restarts
				// as "bbb " (with its space when more words follow).
				if((Font2.stringWidth(temp.concat(line.substring(pos, n))) > 158)){
					lines.addElement(temp);
					temp = (n < line.length()) ? line.substring(pos, n + 1) : line.substring(pos);
				} else {
					temp = (n < line.length()) ? temp.concat(line.substring(pos, n + 1)) : temp.concat(line.substring(pos));
				}
				pos = n + 1;	
			}
			lines.addElement(temp);
		}
		return lines;
	}
	
	/**
	 * Same wrapping as split, but widths come from font, the font these lines are later drawn
	 * with.
	 */
	private Vector splitWithFont(String text) { 

		Vector lines = new Vector(); 
		String line; 

		int m = 0;
		int text_lenth = text.length();
		while (m < text_lenth) {

			int i = text.indexOf("\n", m); 
			if(i == -1)
            	i = text.length();
			line = text.substring(m, i);
			m = i + 1;
			int pos = 0;
			String temp = "";
			
			while (pos < line.length()) {
				int n = line.indexOf(" ", pos);
				if (n == -1) {
					n = line.length();
				}  
				if((font.stringWidth(temp.concat(line.substring(pos, n))) > 158)){ // max lenth
					lines.addElement(temp);
					temp = (n < line.length()) ? line.substring(pos, n + 1) : line.substring(pos);
				} else {
					temp = (n < line.length()) ? temp.concat(line.substring(pos, n + 1)) : temp.concat(line.substring(pos));
				}
				pos = n + 1;	
			}
			lines.addElement(temp);
		}
		return lines;
	}
	
	
	//scrolling
	public final void resetScroll() {
		scroll = 0;
	}
	
	/**
	 * Keeps scroll between 0 and scrollL - area using the values left by the last text screen
	 * drawn. Example: 20 lines with 16 per page keep scroll in 0..4; if everything fits, scroll
	 * returns to 0.
	 */
	public final void scroll(boolean down) {
		if (scrollL - area > 0) {
			if (down) {
				if (scroll < scrollL - area) {
					scroll++;
				}
			} else {
				if (scroll > 0) {
					scroll--;
				}
			}
		} else {
			resetScroll();
		}

	}
	
	private void drawHelp(Graphics g) { // draw Help message

		// Any exception ends this frame's drawing without a message.
		try {

			int  a;
			
			// Box height is the screen minus two Font2 rows and 4 pixels, leaving the soft-key row
			// free; the box is centered on y 104.
			int scroll_h = 208 - (Font2.getHeight() << 1) - 4;
			scrollL = help_splitted.size();
			// Rows per page, each Font2 height + 1.
			a = (scroll_h / (Font2.getHeight() + 1));
			area = a; 

			int k;
		
			// Pixels the thumb moves per scrolled line, so at the last scroll value it reaches the
			// bottom. Example with Font2 height 10: scroll_h 184, a 16, 20 lines give step (184 -
			// 6) / 4 = 44, and at scroll 4 the thumb top is 177 below the box top. The conditional
			// avoids a zero divisor when the lines exactly fill a page.
			int step = (scroll_h - (thumb_h + 1)) / (help_splitted.size() != a ? help_splitted.size() - a : 1);

			g.setColor(0);
			g.fillRect(0, 0, 176, 208);
			g.setColor(bg_color);
			g.fillRect(7, 104 - (scroll_h >> 1), 176 - 14, scroll_h);
			g.setColor(border_color);
			g.drawRect(7, 104 - (scroll_h >> 1), 176 - 14, scroll_h);
			g.setColor(bg_color);
			g.fillRect(170, 104 - (scroll_h >> 1), scrollbar_w, scroll_h);
			g.setColor(border_color);
			g.drawRect(169, 104 - (scroll_h >> 1), scrollbar_w + 1, scroll_h);
			g.setColor(scroll_color);
			g.fillRect(170, 104 - (scroll_h >> 1) + 1 + (scroll * step), scrollbar_w, thumb_h);
			
			String text; 
	
			// At most one page from scroll on; '#' lines are centered without the '#', others
			// start at x 11 inside the box.
			for(k = scroll; (k < a + scroll) && (k < help_splitted.size()); k++)	{
				 text = help_splitted.elementAt(k).toString();
				 if(text.charAt(0) == '#')
					 Font2.drawString(g, text.substring(1, text.length()),88 - (Font2.stringWidth(text.substring(1, text.length())) >> 1), 104 - (scroll_h >> 1) + ((k - scroll) * (Font2.getHeight() + 1)) + 1);
				 else 
					 Font2.drawString(g, text,11, 104 - (scroll_h >> 1) + ((k - scroll) * (Font2.getHeight() + 1)) + 1);
			}

			drawStrings(g, false, false); // draw Back soft button
			}catch (Exception e) {}

	}
	/**
	 * Two Font2 lines and below them game_name in font, all centered on x 88, then Go and Back
	 * soft keys. An exception while drawing the name is swallowed so the soft keys still draw.
	 */
	private void drawMoreGames(Graphics g) {
		String tmp = "Качай еще";
		Font2.drawString(g, tmp,(88 - Font2.stringWidth(tmp) / 2), (104));
		tmp = "игры на:";

		Font2.drawString(g, tmp, (88 - (Font2.stringWidth(tmp) / 2)), 104 + ((3 * Font2.getHeight()) / 2));
		try {
		g.setFont(font);
		g.setColor(0xffffff);
		// MIDP treats anchor 0 as TOP | LEFT, so x is the left edge.
		g.drawString(game_name, 88 - (font.stringWidth(game_name) / 2), (104 ) + ((5 * Font2.getHeight()) / 2), 0);
		
		}catch (  Exception e) {
		}
		
		drawStrings(g, "Перейти", "Назад");
		
	}
	
	/**
	 * Same layout as drawHelp for the about lines, one pixel lower per row.
	 */
	private void drawAbout(Graphics g) { // draw About message

		int scroll_h = 208 - (Font2.getHeight() << 1) - 4;
		scrollL = about_splitted.size();
		area = (scroll_h / (Font2.getHeight() + 1)); 
		int step;
		// When the lines exactly fill a page the divisor is zero; the ArithmeticException is
		// caught and the division is retried with 1. With fewer lines than a page step is
		// negative, but scroll keeps scroll at 0 for such a screen.
		try {
		    step = (scroll_h - (thumb_h + 1)) / (about_splitted.size() - area);
		}catch(Exception e) {	
			step = (scroll_h - (thumb_h + 1)) / (about_splitted.size() - area + 1);
		} 

		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		g.setColor(bg_color);
		g.fillRect(7, 104 - (scroll_h >> 1), 176 - 14, scroll_h);
		g.setColor(border_color);
		g.drawRect(7, 104 - (scroll_h >> 1), 176 - 14, scroll_h);
		g.setColor(bg_color);
		g.fillRect(170, 104 - (scroll_h >> 1), scrollbar_w, scroll_h);
		g.setColor(border_color);
		g.drawRect(169, 104 - (scroll_h >> 1), scrollbar_w + 1, scroll_h);
		g.setColor(scroll_color);
		g.fillRect(170, 104 - (scroll_h >> 1) + 1 + (scroll * step), scrollbar_w, thumb_h);
		
        g.setColor(0xffffff);
		int k; 
		// draw about message lines
		try {
			for(k = scroll; (k < area + scroll) && (k < about_splitted.size()); k++) {
				String text = about_splitted.elementAt(k).toString();
				 if(text.charAt(0) == '#')
					 Font2.drawString(g, text.substring(1, text.length()),88 - (Font2.stringWidth(text.substring(1, text.length())) >> 1), 104 - (scroll_h >> 1) + ((k - scroll) * (Font2.getHeight() + 1)) + 2);
				 else 
					 Font2.drawString(g, text,11, 104 - (scroll_h >> 1) + ((k - scroll) * (Font2.getHeight() + 1)) + 2);
			}
		}catch(Exception e)
		{}

		drawStrings(g, false, false); // draw Back soft button
		}

	
	/**
	 * Scrolls the order text followed by the contact lines as one list of scrollL lines, with Buy
	 * and Back soft keys; paint has no mode for it.
	 */
	public final void drawOrder(Graphics g) { // draw Order Message

		int scroll_h = 208 - (Font2.getHeight() << 1) - 4;
		scrollL =order_splitted.size()+ cont_splitted.size();
		area = (scroll_h / (Font2.getHeight() + 1)); 
		int step;
		try {
		    step = (scroll_h - (thumb_h + 1)) / (scrollL - area);
		}catch(Exception e) {	
			step = (scroll_h - (thumb_h + 1)) / (scrollL - area + 1);
		} 

		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		g.setColor(bg_color);
		g.fillRect(7, 104 - (scroll_h >> 1), 176 - 14, scroll_h);
		g.setColor(border_color);
		g.drawRect(7, 104 - (scroll_h >> 1), 176 - 14, scroll_h);
		g.setColor(bg_color);
		g.fillRect(170, 104 - (scroll_h >> 1), scrollbar_w, scroll_h);
		g.setColor(border_color);
		g.drawRect(169, 104 - (scroll_h >> 1), scrollbar_w + 1, scroll_h);
		g.setColor(scroll_color);
		g.fillRect(170, 104 - (scroll_h >> 1) + 1 + (scroll * step), scrollbar_w, thumb_h);
		
        g.setColor(0xffffff);
		int k; 
		// draw order message lines
		try {
			// Ends after a page or, by the break, after the last line of both lists.
			for(k = scroll; (k < area + scroll); k++){
				String text;
				
				if(k < order_splitted.size()){
				text = order_splitted.elementAt(k).toString();
				 if(text.charAt(0) == '#')
					 Font2.drawString(g, text.substring(1, text.length()),88 - (Font2.stringWidth(text.substring(1, text.length())) >> 1), 104 - (scroll_h >> 1) + ((k - scroll) * (Font2.getHeight() + 1)) + 2);
				 else 
					 Font2.drawString(g, text,11, 104 - (scroll_h >> 1) + ((k - scroll) * (Font2.getHeight() + 1)) + 2);
			}else if(k < (order_splitted.size() + cont_splitted.size())){
				// k past the order text indexes the contact lines; these are drawn through
				// Graphics after setting font on g.
				text = cont_splitted.elementAt(k - order_splitted.size()).toString();
				g.setFont(font);
				g.setColor(0xffffff);
				
				 if(text.charAt(0) == '#')
					 g.drawString(text.substring(1, text.length()),88 - (Font2.stringWidth(text.substring(1, text.length())) >> 1), 104 - (scroll_h >> 1) + ((k - scroll) * (Font2.getHeight() + 1)) + 2, 0);
				 else 
					 g.drawString(text,11, 104 - (scroll_h >> 1) + ((k - scroll) * (Font2.getHeight() + 1)) + 2, 0);
			}else 
				break;
			}
		}catch(Exception e)
		{}
       Font2.drawString(g, confirmbuy[0],0,(208 - Font2.getHeight()));
       Font2.drawString(g, confirmbuy[1],(176 - (Font2.stringWidth(confirmbuy[1]))),(208 - Font2.getHeight()));
	}

    

	/**
	 * With sent false, a scrolling page of the SMS fallback text followed by the contact lines,
	 * laid out as in drawOrder; with sent true, a short box with a centered confirmation. Both end
	 * with only the Back label on the right key.
	 */
	public final void drawSmsOrder(Graphics g, boolean sent){ 
		if(!sent){
		int scroll_h;
		int step;
		int k; 
		
		int a;
		
		scroll_h = 208 - (Font2.getHeight() << 1) - 4;
		scrollL = sms_splitted.size() + cont_splitted.size();
		a = (scroll_h / (Font2.getHeight() + 1));
		area = a; 

		try {
		    // A zero divisor is handled as in drawAbout.
		    step = (scroll_h - (thumb_h + 1)) / (scrollL - a);
		}catch(Exception e) {	
			step = (scroll_h - (thumb_h + 1)) / (scrollL - a + 1);
		}

		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		g.setColor(bg_color);
		g.fillRect(7, 104 - (scroll_h >> 1), 176 - 14, scroll_h);
		g.setColor(border_color);
		g.drawRect(7, 104 - (scroll_h >> 1), 176 - 14, scroll_h);
		g.setColor(bg_color);
		g.fillRect(170, 104 - (scroll_h >> 1), scrollbar_w, scroll_h);
		g.setColor(border_color);
		g.drawRect(169, 104 - (scroll_h >> 1), scrollbar_w + 1, scroll_h);
		g.setColor(scroll_color);
		g.fillRect(170, 104 - (scroll_h >> 1) + 1 + (scroll * step), scrollbar_w, thumb_h);
		
		String text; 
        g.setColor(0xffffff);
		
		try{
		for(k = scroll; (k < a + scroll); k++) {
			
			if(k < sms_splitted.size()){
		    text = sms_splitted.elementAt(k).toString();	 
			 if(text.charAt(0) == '#')
				 Font2.drawString(g, text.substring(1, text.length()),88 - (Font2.stringWidth(text.substring(1, text.length())) >> 1), 104 - (scroll_h >> 1) + ((k - scroll) * (Font2.getHeight() + 1)) + 2);
			 else 
				 Font2.drawString(g, text,11, 104 - (scroll_h >> 1) + ((k - scroll) * (Font2.getHeight() + 1)) + 2);
		}else if(k < (sms_splitted.size() + cont_splitted.size())){
			// The contact-line index is k minus the number of SMS lines.
			text = cont_splitted.elementAt(k - sms_splitted.size()).toString();
			g.setFont(font);
			g.setColor(0xffffff);
			
			 if(text.charAt(0) == '#')
				 g.drawString(text.substring(1, text.length()),88 - (Font2.stringWidth(text.substring(1, text.length())) >> 1), 104 - (scroll_h >> 1) + ((k - scroll) * (Font2.getHeight() + 1)) + 2, 0);
			 else 
				 g.drawString(text,11, 104 - (scroll_h >> 1) + ((k - scroll) * (Font2.getHeight() + 1)) + 2, 0);
		}else 
			break;
		}
		}catch(Exception e)
		{}
		
		}
		else{
			// Box two Font2 rows tall, centered on y 104.
			int scroll_h = 2 * Font2.getHeight();

			g.setColor(0);
			g.fillRect(0, 0, 176, 208);
			g.setColor(bg_color);
			g.fillRect(7, 104 - (scroll_h >> 1), 176 - 14, scroll_h);
			g.setColor(border_color);
			g.drawRect(7, 104 - (scroll_h >> 1), 176 - 14, scroll_h);
			g.setColor(bg_color);
			g.fillRect(170, 104 - (scroll_h >> 1), scrollbar_w, scroll_h);
			
			String m = "Заказ отпрален";
			Font2.drawString(g, m, 88 - (Font2.stringWidth(m) / 2), 104 - (Font2.getHeight() / 2));
			
		}
       
       Font2.drawString(g, confirmbuy[1],(176 - (Font2.stringWidth(confirmbuy[1]))),(208 - Font2.getHeight()));
	}
	/**
	 * A box three Font2 rows tall, centered on y 104, with the question on its middle row and
	 * Yes/No soft keys.
	 */
	private void drawExitMessage(Graphics g) {
		int scroll_h;
		
		scroll_h = (Font2.getHeight() * 3);

        int y = (104 - (scroll_h >> 1)) ;
        
		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		g.setColor(bg_color);
		g.fillRect(38, y, 100, scroll_h);
		g.setColor(border_color);
		g.drawRect(38, y, 100, scroll_h);

		// Centered on x 88, one Font2 row below the box top.
		Font2.drawString(g, exitmessage, 88 - (Font2.stringWidth(exitmessage) >> 1), y + Font2.getHeight());
		
		drawButtons(g);
	}
}
