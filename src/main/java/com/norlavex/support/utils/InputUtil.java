/*
 * Turns an Android hardware key press into the one-character string a US-layout keyboard would
 * type, picking the shifted symbol when the caller says Shift is held. The single static method
 * reads the key code and logs it through LogUtil, which prints only when logging is enabled. It
 * then walks an if-else chain of key ranges and single keys and wraps the chosen char in a new
 * String.
 */
package com.norlavex.support.utils;

import android.view.KeyEvent;

public class InputUtil
{
    /**
     * The caller supplies isPressShift; the method does not read it from the event's meta state. A
     * key that matches no branch leaves ch at 0, so the result is a one-character string holding
     * the NUL character, never null or an empty string. Enter, Delete and Space ignore the shift
     * flag.
     */
    public static String getKeyCodeString(KeyEvent event, boolean isPressShift)
    {
        int keyCode = event.getKeyCode();
        
        LogUtil.debug("InputUtil -> getKeyCodeString():keyCode = " + keyCode);
        
        char ch = 0;
        
        if (keyCode == KeyEvent.KEYCODE_GRAVE) // `
        {
            ch = !isPressShift ? '`' : '~';
        }
        else if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) // 0~9
        {
            // KEYCODE_0 to KEYCODE_9 are 7 to 16, so adding 41 gives the ASCII digits: 7 + 41 =
            // 48, which is '0'. With Shift held, the ')' set here is only a default, and the
            // switch below replaces it for every digit key.
            ch = !isPressShift ? (char)(keyCode + 41) : ')';
            
            if (isPressShift) // 0~9
            {
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_1:
                        ch = '!';
                        break;
                    case KeyEvent.KEYCODE_2:
                        ch = '@';
                        break;
                    case KeyEvent.KEYCODE_3:
                        ch = '#';
                        break;
                    case KeyEvent.KEYCODE_4:
                        ch = '$';
                        break;
                    case KeyEvent.KEYCODE_5:
                        ch = '%';
                        break;
                    case KeyEvent.KEYCODE_6:
                        ch = '^';
                        break;
                    case KeyEvent.KEYCODE_7:
                        ch = '&';
                        break;
                    case KeyEvent.KEYCODE_8:
                        ch = '*';
                        break;
                    case KeyEvent.KEYCODE_9:
                        ch = '(';
                        break;
                    case KeyEvent.KEYCODE_0:
                        ch = ')';
                        break;
                }
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_MINUS) // -_
        {
            ch = !isPressShift ? '-' : '_';
        }
        else if (keyCode == KeyEvent.KEYCODE_EQUALS) // =+
        {
            ch = !isPressShift ? '=' : '+';
        }
        else if (KeyEvent.KEYCODE_A <= keyCode && keyCode <= KeyEvent.KEYCODE_Z) // A~Z
        {
            // KEYCODE_A to KEYCODE_Z are 29 to 54. Adding 68 gives lowercase and adding 36 gives
            // uppercase: KEYCODE_A gives 29 + 68 = 97 'a', or 29 + 36 = 65 'A'.
            ch = !isPressShift ? (char)(keyCode + 68) : (char)(keyCode + 36);
        }
        else if (keyCode == KeyEvent.KEYCODE_LEFT_BRACKET) // [{
        {
            ch = !isPressShift ? '[' : '{';
        }
        else if (keyCode == KeyEvent.KEYCODE_RIGHT_BRACKET) // ]}
        {
            ch = !isPressShift ? ']' : '}';
        }
        else if (keyCode == KeyEvent.KEYCODE_SEMICOLON) // ;:
        {
            ch = !isPressShift ? ';' : ':';
        }
        else if (keyCode == KeyEvent.KEYCODE_APOSTROPHE) // '"
        {
            ch = !isPressShift ? '\'' : '"';
        }
        else if (keyCode == KeyEvent.KEYCODE_BACKSLASH) // \|
        {
            ch = !isPressShift ? '\\' : '|';
        }
        else if (keyCode == KeyEvent.KEYCODE_COMMA) // ,<
        {
            ch = !isPressShift ? ',' : '<';
        }
        else if (keyCode == KeyEvent.KEYCODE_PERIOD) // .>
        {
            ch = !isPressShift ? '.' : '>';
        }
        else if (keyCode == KeyEvent.KEYCODE_SLASH) // /?
        {
            ch = !isPressShift ? '/' : '?';
        }
        else if (keyCode == KeyEvent.KEYCODE_ENTER) // enter
        {
            ch = '\n';
        }
        else if (keyCode == KeyEvent.KEYCODE_DEL) // backspace
        {
            ch = '\b';
        }
        else if (keyCode == KeyEvent.KEYCODE_SPACE) // space
        {
            ch = ' ';
        }
        
        return new String(new char[]{ch});
    }
}
