/*
 * Shows one app-style tile: a round or square icon, or, when no drawable is given, the title's
 * first character in its place, plus the title text and a selection marker. init inflates the
 * layout and caches the child views that every other method uses, so both constructors call it
 * first. setData fills the tile, hideTitle toggles the caption and resizes the tile, and setSelect
 * keeps the select flag and the marker's visibility in step.
 */
package fenveto.onefinger.androidfree.main.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.util.AppUtils;

public class IconView extends FrameLayout {
	RoundImageView iconImageView;
	TextView letterTextView;
	TextView titleTextView;

	/**
	 * Tile heights in dp, converted by AppUtils.dp2px in hideTitle; being static and non-final, a
	 * change affects later hideTitle calls on every instance.
	 */
	public static int MINI_HEIGHT=70;
	public static int HEIGHT=110;
	
	public IconView(Context context) {
		super(context);
		init();
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	ImageView selectedImageView;

	void init(){
		inflate(getContext(), R.layout.uc_iconview, this);
		iconImageView=(RoundImageView)findViewById(R.id.iconImageView);
		letterTextView=((TextView)findViewById(R.id.letterTextView));
		titleTextView=(TextView)findViewById(R.id.titleTextView);
		selectedImageView=(ImageView)findViewById(R.id.selectedImageView);
	}
	
	public void setData(boolean isRound,Drawable icon,String title){
		iconImageView.setRound(isRound);
		// A null icon switches to letter mode, so title must then hold at least one character for
		// substring(0,1) to succeed.
		boolean isLetter=icon==null;
		iconImageView.setVisibility(isLetter?View.GONE:View.VISIBLE);
		letterTextView.setVisibility(isLetter?View.VISIBLE:View.GONE);
		if(isLetter){
			letterTextView.setText(title.substring(0,1));
		}else{
			iconImageView.setImageDrawable(icon);
		}
		titleTextView.setText(title);
	}
	
	/**
	 * Needs layout params already assigned (for example by a parent), since getLayoutParams() is
	 * null before that. Heights are in dp: 70 when hide, 110 otherwise.
	 */
	public void hideTitle(boolean hide){
		titleTextView.setVisibility(hide?View.GONE:View.VISIBLE);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = hide ? AppUtils.dp2px(MINI_HEIGHT) : AppUtils.dp2px(HEIGHT);
		setLayoutParams(layoutParams);
	}
	
	boolean select;
	public boolean getSelect(){
		return select;
	}
	
	public void setSelect(boolean selected){
		select=selected;
		// INVISIBLE rather than GONE keeps the marker's space, so selecting a tile does not shift
		// its layout.
		selectedImageView.setVisibility(selected?View.VISIBLE:View.INVISIBLE);
	}
}
