/*
 * A fast-scroller title indicator typed to AppInfo. The three constructors pass straight to the
 * library class, and setSection shows the app's sortLetters as the title text.
 */
package fenveto.onefinger.androidfree.newmain.all;

import android.content.Context;
import android.util.AttributeSet;

import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;

import org.valrerel.android.demo.fastscroller.sectionindicator.title.SectionTitleIndicator;

public class PinyinSectionTitleIndicator extends SectionTitleIndicator<AppInfo> {
    public PinyinSectionTitleIndicator(Context context) {
        super(context);
    }

    public PinyinSectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinyinSectionTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSection(AppInfo pinyinModel) {
        setTitleText(pinyinModel.sortLetters);
    }
}
