/*
 * Wraps the sliding menu so that its four open and close callbacks keep an open/closed flag and
 * are passed on to one optional OnChangeListener. Open and opened set the flag to false and closed
 * sets it to true. Close only passes the call on, so isMenuClosed stays false until onClosed is
 * reported.
 */
package fenveto.onefinger.androidfree.main;

import android.content.Context;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MySlidingMenu extends SlidingMenu
{
    public MySlidingMenu(Context context) {
        super(context);
        setOnOpenListener(new SlidingMenu.OnOpenListener()
        {
            public void onOpen()
            {
                MySlidingMenu.this._isMenuClosed = false;
                if (MySlidingMenu.this.onChangeListener != null)
                    MySlidingMenu.this.onChangeListener.onOpen();
            }
        });
        setOnOpenedListener(new SlidingMenu.OnOpenedListener()
        {
            public void onOpened()
            {
                MySlidingMenu.this._isMenuClosed = false;
                if (MySlidingMenu.this.onChangeListener != null)
                    MySlidingMenu.this.onChangeListener.onOpened();
            }
        });
        setOnClosedListener(new SlidingMenu.OnClosedListener()
        {
            public void onClosed()
            {
                MySlidingMenu.this._isMenuClosed = true;
                if (MySlidingMenu.this.onChangeListener != null)
                    MySlidingMenu.this.onChangeListener.onClosed();
            }
        });
        setOnCloseListener(new SlidingMenu.OnCloseListener()
        {
            // The flag is left unchanged here; only the onClosed callback sets it back to true.
            public void onClose()
            {
                if (MySlidingMenu.this.onChangeListener != null)
                    MySlidingMenu.this.onChangeListener.onClose();
            }
        });
    }

    public boolean isMenuClosed()
    {
        return this._isMenuClosed;
    }

    public void setOnChangeListener(OnChangeListener listener)
    {
        this.onChangeListener = listener;
    }

    public interface OnChangeListener
    {
        void onClose();

        void onClosed();

        void onOpen();

        void onOpened();
    }


    /**
     * Null until setOnChangeListener is called, and each callback checks it before passing the
     * call on.
     */
    OnChangeListener onChangeListener;
    /**
     * Starts true, so the menu counts as closed until the first open or opened callback arrives.
     */
    boolean _isMenuClosed = true;
}
