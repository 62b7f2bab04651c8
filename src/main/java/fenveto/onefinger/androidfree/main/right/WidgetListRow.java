/*
 * A single row in a widget list that shows a title, a mode checkbox and one widget view inside a
 * placeholder frame. The JSON object passed in decides the content. When "system" is true, init
 * creates one of the app's own widget views by "id", and setControl adds it. When "system" is
 * false, setWidget binds the "id" as an app-widget id through the current home's AppWidgetHost.
 * The checkbox toggles visibility of some built-in widgets, or switches a hosted widget between
 * its provider's minimum height and full size.
 */
package fenveto.onefinger.androidfree.main.right;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.util.AppUtils;

import org.json.JSONObject;

public class WidgetListRow extends FrameLayout {

    private TextView titleTextView;
    private CheckBox modeCheckBox;
    private FrameLayout placeHolder;

    public View handlerView;

    AppWidgetProviderInfo widgetInfo;
    AppWidgetHostView widgetView;
    boolean isSystem;

    /**
     * At most one of these is created per row, matching the JSON id; the rest stay null.
     */
    private AdNewsWidget newsWidget;
    private FeatureVideoWidget featureVideoWidget;
    private FeatureWidget featureWidget;
    private WeatherWidget weatherWidgetFragment;
    private MusicPlayWidget musicPlayWidgetFragment;
    private SettingWidget settingWidgetFragment;
    private GoogleSearchWidget googleSearchWidget;


    /**
     * Updated only on single-pointer ACTION_DOWN events and readable by other classes in this
     * package.
     */
    int downX;
    int downY;
    int rawX;
    int rawY;
    Context context;
    private LinearLayout bgLayout;
    ScrollView selectedScrollView;

    public WidgetListRow(Context context, JSONObject widget, boolean isBottom) {
        super(context);

        init(context, widget, isBottom);
    }

    /**
     * Events with more than one pointer are never passed to the children and are reported as
     * handled, so multi-touch is consumed by the row itself.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean handled = true;
        if (motionEvent.getPointerCount() <= 1) {
            switch (motionEvent.getAction()) {
                // Both view-local and screen coordinates of the press are kept for later use.
                case MotionEvent.ACTION_DOWN:
                    this.downX = (int) motionEvent.getX();
                    this.downY = (int) motionEvent.getY();
                    this.rawX = (int) motionEvent.getRawX();
                    this.rawY = (int) motionEvent.getRawY();
                    break;
            }
            handled = super.dispatchTouchEvent(motionEvent);
        }
        return handled;
    }

    /**
     * Never intercepting means child views, including hosted widgets, always receive the touch
     * stream.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * The checkbox listener is registered before the id switch, so setChecked calls made during
     * setup already reach it.
     */
    void init(Context context, JSONObject widget, boolean isBottom) {
        this.context = context;
        View.inflate(getContext(), R.layout.view_widgets_row, this);
        bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
        // Bottom rows get a 5dp margin on every side of the background layout, converted to pixels
        // first.
        if (isBottom) {
            LayoutParams layoutParams = (FrameLayout.LayoutParams) bgLayout.getLayoutParams();
            int dp2px = AppUtils.dp2px(5.0f);
            layoutParams.setMargins(dp2px, dp2px, dp2px, dp2px);
            bgLayout.setLayoutParams(layoutParams);
        }


        titleTextView = (TextView) findViewById(R.id.titleTextView);
        modeCheckBox = (CheckBox) findViewById(R.id.modeCheckBox);
        handlerView = findViewById(R.id.handlerView);

        this.placeHolder = (FrameLayout) findViewById(R.id.placeHolder);
        this.modeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                modeCheckBox.setFocusable(false);

                // For system widgets only ids -5, -2 and 3 react, toggling visibility of the view
                // init created for that id; for hosted widgets the branches below resize
                // widgetView and use widgetInfo, which setWidget assigns.
                if (widget.optBoolean("system")) {
                    switch (widget.optInt("id")) {
                        case -5:
                            settingWidgetFragment.setVisible(isChecked);
                            return;
                        case -2:
                            musicPlayWidgetFragment.setVisible(isChecked);
                            return;
                        case 3:
                            featureWidget.setVisible(isChecked);
                            return;
                        default:
                            return;
                    }
                } else if (isChecked) {
                    // Checked collapses a host widget to full width and its provider's minHeight.
                    // Unchecked lets it fill the parent in both directions.
                    LayoutParams layoutParams = (FrameLayout.LayoutParams) widgetView.getLayoutParams();
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    layoutParams.height = widgetInfo.minHeight;
                    widgetView.setLayoutParams(layoutParams);
                } else {
                    LayoutParams layoutParams = (FrameLayout.LayoutParams) widgetView.getLayoutParams();
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    layoutParams.height = LayoutParams.MATCH_PARENT;
                    widgetView.setLayoutParams(layoutParams);
                }
                new Handler().post(new Runnable() {
                    public void run() {
                    }
                });
            }
        });
        if (widget == null) {
            return;
        }

        // The checkbox starts visible only for system widgets; setControl then hides it again for
        // ids -6, -1, 1 and 2.
        modeCheckBox.setVisibility(widget.optBoolean("system") ? View.VISIBLE : View.GONE);
        switch (widget.optInt("id")) {
            case -6:
                googleSearchWidget=new GoogleSearchWidget(context);
                break;
            case -5:
                this.settingWidgetFragment = new SettingWidget(context);
                break;
            case -2:
                this.musicPlayWidgetFragment = new MusicPlayWidget(context);
                // Music playback starts checked; because the field is assigned on the line above,
                // the listener's setVisible(true) call finds a non-null view.
                this.modeCheckBox.setChecked(true);
                break;
            case -1:
                this.weatherWidgetFragment = new WeatherWidget(context);
                break;
            case 1:

                featureVideoWidget = new FeatureVideoWidget(context);
                break;
            case 2:

                this.newsWidget = new AdNewsWidget(context);
                break;
            case 3:

                this.featureWidget = new FeatureWidget(context);
                break;
            default:
                break;
        }
        // Which of the two setup paths runs depends only on the "system" flag, not on whether the
        // switch above created a view.
        if (widget.optBoolean("system")) {
            setControl(widget);
        } else {
            setWidget(widget);
        }


    }


    /**
     * Relies on the running home's static appWidgetManager and appWidgetHost already being set.
     * Clearing placeHolder first means a repeated call replaces the view instead of stacking it.
     */
    public void setWidget(JSONObject widget) {
        isSystem = false;
        titleTextView.setText(widget.optString("name"));

        int id = widget.optInt("id");
        // The new home (LxActivity) keeps its own host and manager; the old home's are in
        // WidgetsFragment.
        boolean newHome = getContext() instanceof LxActivity;
        AppWidgetManager manager = newHome ? LxActivity.appWidgetManager : WidgetsFragment.appWidgetManager;
        AppWidgetHost host = newHome ? LxActivity.appWidgetHost : WidgetsFragment.appWidgetHost;
        // widgetInfo and widgetView are kept in fields because the checkbox listener later resizes
        // the view using the provider's minHeight.
        widgetInfo = manager.getAppWidgetInfo(id);
        widgetView = host.createView(getContext(), id, widgetInfo);
        placeHolder.removeAllViews();
        placeHolder.addView(widgetView);
    }

    /**
     * Clears long-click on the view and, depth-first, on every descendant.
     */
    void fixLongClick(View view) {
        view.setLongClickable(false);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                fixLongClick(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Adds the view init already built for the same id, so this only works after that switch has
     * run; unknown ids add nothing and leave the placeholder empty.
     */
    void setControl(JSONObject widget) {
        isSystem = true;

        int id = widget.optInt("id");
        String name = widget.optString("name");

        titleTextView.setText(name);
        // The visibility set here leaves the checkbox shown for ids -5, -2 and 3, which are
        // exactly the ids the checkbox listener handles.
        switch (id) {
            case -6:
                modeCheckBox.setVisibility(View.GONE);
                placeHolder.addView(googleSearchWidget);
                break;
            case -5:
                placeHolder.addView(settingWidgetFragment);
                break;
            case -2:
                placeHolder.addView(musicPlayWidgetFragment);
                break;
            case -1:
                modeCheckBox.setVisibility(View.GONE);
                placeHolder.addView(weatherWidgetFragment);
                break;
            case 1:
                modeCheckBox.setVisibility(View.GONE);
                placeHolder.addView(featureVideoWidget);

                break;
            case 2:
                modeCheckBox.setVisibility(View.GONE);
                placeHolder.addView(newsWidget);
                break;
            case 3:
                modeCheckBox.setVisibility(View.VISIBLE);
                placeHolder.addView(featureWidget);
                break;
            default:
                break;
        }
    }
}
