/*
 * Drives the folder wizard as a stack of four step pages that share the static stepIndex and
 * folder fields with the activity. init reads the stored folder list, seeds folder, creates the
 * steps and shows the first one. The next button then checks the page on top, copies its value
 * into folder and calls goNext, while Back and goPrev pop the top page. Step1's keyboard action
 * and Step3's wallpaper pick feed into the same checks, and Step4 reads folder to preview the
 * result. The menu item and removeView ask for confirmation before quitting without saving.
 */
package fenveto.onefinger.androidfree.main.plug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.OnClick;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.main.OFActivity;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.widget.OFConfirm;
import fenveto.onefinger.androidfree.widget.WizardBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Four-step wizard that builds one folder object (name, apps, cover) and appends it to the
 * "folders" list in CONFIG and to OfCacheManager's folders when Done is pressed.
 */
public class AddFolderActivity extends OFActivity {

    /**
     * The step pages are built once in init and reused, so going back and then forward re-adds the
     * same fragment instances.
     */
    private AddFolder_Step1 addFolder_Step1;
    private AddFolder_Step2 addFolder_Step2;
    private AddFolder_Step3 addFolder_Step3;
    private AddFolder_Step4 addFolder_Step4;

    WizardBar nav;
    public ImageButton nextButton;
    public ImageButton doneButton;
    public int id;

    Fragment[] steps;

    /**
     * Holds the index in steps of the page on top, with -1 meaning none yet. init and Done reset
     * it, and the first goNext moves it to 0.
     */
    public static int stepIndex = -1;
    /**
     * Static so that Step3 and Step4 can read the folder under construction directly; init
     * replaces it with a new object each time the activity is created.
     */
    public static JSONObject folder;
    /**
     * The stored folder list, parsed in init; Done appends to it and writes the whole list back.
     */
    JSONArray jsonArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_addfolder);
        useCustomActionBarAddFolder();
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        folder = new JSONObject();
        stepIndex = -1 ;
        // Parses the stored folder list; the new folder's id is one past its length, so with 3
        // stored folders the id is 4.
        jsonArray = JSON.parses(CONFIG.get("folders"));
        //初始化folder对象(json格式)
        id = jsonArray.length() + 1;
        // Fixed fields of a user folder (not system, not hidden, custom icon); the steps add name,
        // appIDs and cover later.
        try {
            folder.put("id", id);
            folder.put("system", false);
            folder.put("hidden", false);
            folder.put("icon", "custom");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //新建fragments
        nav = (WizardBar) findViewById(R.id.nav);
        // The bar shows the step titles from R.array.addFolder and its callback ignores its
        // arguments; goNext and goPrev move its focus.
        nav.setData(getResources().getStringArray(R.array.addFolder), new CALLBACK<Integer>() {
            @Override
            public void run(boolean isError, Integer results) {
            }
        });

        addFolder_Step1 = new AddFolder_Step1();
        addFolder_Step2 = new AddFolder_Step2();
        addFolder_Step3 = new AddFolder_Step3();
        addFolder_Step4 = new AddFolder_Step4();

        //folder‘s name data
        addFolder_Step1.setData(new CALLBACK<String>() {
            @Override
            public void run(boolean isError, String results) {
                // Run by Step1 when the keyboard's Done action fires; it checks and stores the
                // name exactly as case 0 of the next button does, then advances.
                if (TextUtils.isEmpty(addFolder_Step1.getName())) {
                    Toast.makeText(AddFolderActivity.this, AddFolderActivity.this.getResources().getString(R.string.alert_folder_no_name), Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        folder.put("name", addFolder_Step1.getName());


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    goNext();
                }
            }
        });

        // This order fixes the step indices 0 to 3 that the switch below and goNext's Done-button
        // check rely on.
        steps = new Fragment[]{addFolder_Step1, addFolder_Step2, addFolder_Step3, addFolder_Step4};
        nextButton = (ImageButton) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Each case checks the page on top, copies its value into folder and only then
                    // advances; on failure it shows a toast and stepIndex stays put. No case
                    // handles 3, because the last page is finished with Done.
                    switch (stepIndex) {
                        case 0:
                            if (TextUtils.isEmpty(addFolder_Step1.getName())) {
                                Toast.makeText(AddFolderActivity.this, AddFolderActivity.this.getResources().getString(R.string.alert_folder_no_name), Toast.LENGTH_SHORT).show();
                            }else {
                                try {
                                    folder.put("name", addFolder_Step1.getName());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Cleared before Step2 is shown; Step2 sets it again in
                                // onActivityCreated, so case 1 reads the list of the page that was
                                // just added.
                                addFolder_Step2.appIds = null ;
                                goNext();
                            }
                            break;
                        case 1:
                            // At least one app is required; the ids are stored as a JSON array
                            // under appIDs, which Step4 reads back.
                            if (addFolder_Step2.getAppIds() != null && addFolder_Step2.getAppIds().size() > 0){
                                try {
                                    folder.put("appIDs", new JSONArray(addFolder_Step2.getAppIds()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Cleared before Step3 is shown; Step3 refills it from folder's
                                // cover when its page starts.
                                addFolder_Step3.path = null ;
                                goNext();
                            }else {
                                Toast.makeText(AddFolderActivity.this, AddFolderActivity.this.getResources().getString(R.string.alert_folder_no_app), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:

                            // Step3 hides the next button, so this case usually runs from Step3's
                            // wallpaper callback through callOnClick.
                            if (TextUtils.isEmpty(addFolder_Step3.getPath())) {
                                Toast.makeText(AddFolderActivity.this, AddFolderActivity.this.getResources().getString(R.string.alert_folder_no_wallpaper), Toast.LENGTH_SHORT).show();
                            }else {
                                try {
                                    folder.put("cover", addFolder_Step3.getPath());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                goNext();
                            }
                            break;
                    }
            }
        });

        doneButton = (ImageButton) findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the finished folder and writes the whole list back, and adds it to
                // OfCacheManager's folders for the drawer, before broadcasting "folders".
                // stepIndex is reset here because it is static and outlives the activity.
                jsonArray.put(folder);
                CONFIG.set("folders", jsonArray);
                OfCacheManager.addLocalFolders(new AllFoldersItem(null, folder.optString("name"), folder.optString("icon"),
                        folder.optString("cover"), new ArrayList<>(addFolder_Step2.getAppIds()), addFolder_Step2.getAppIds()));
                MESSAGE.send("folders", null, null);
                stepIndex = -1 ;
                AddFolderActivity.this.finish();
            }
        });
        // The first goNext takes stepIndex from -1 to 0 and adds Step1.
        goNext();

    }

    /**
     * Advances without a bounds check; it is only reached from init and from cases 0 to 2, so the
     * index tops out at 3. Each page is added over the earlier ones rather than replacing them,
     * which is what lets goPrev simply remove the top page.
     */
    void goNext() {
        stepIndex++;

        // Done shows only on the last page: with four steps, that is when stepIndex is 3.
        doneButton.setVisibility(stepIndex == steps.length - 1 ? View.VISIBLE : View.GONE);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment, steps[stepIndex]);
        // commitAllowingStateLoss lets the change go through even after the activity's state is
        // saved, though then the change is not restored.
        ft.commitAllowingStateLoss();
        nav.setfocusable(stepIndex);
    }

    void goPrev() {
        // Done no longer applies once the last page is left. Going back from index 3 lands on
        // Step3, which hid the next button in its onResume; that page stays added, so the button
        // is kept hidden to match.
        doneButton.setVisibility(View.GONE);
        if (3 != stepIndex) {
            nextButton.setVisibility(View.VISIBLE);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Removes only the top page and reveals the previous one unchanged; stepIndex is
        // decremented afterwards, so here it still points at the page being removed.
        ft.remove(steps[stepIndex]);
        ft.commitAllowingStateLoss();

        stepIndex--;
        nav.setfocusable(stepIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back steps to the previous page while one lies behind the current page, and
                // returning false skips the default handling. On the first page the default
                // handling runs, which normally closes the activity.
                if (stepIndex > 0) {
                    goPrev();
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Asks the same question as removePage; only a confirmed answer finishes the activity,
            // and the stored folders are left untouched.
            case R.id.user_p: {
                OFConfirm.show(AddFolderActivity.this,
                        getResources().getString(R.string.isQuitWithoutSave),
                        getResources().getString(R.string.quit),
                        getResources().getString(R.string.common_cancel),
                        new OFConfirm.CALLBACK() {

                            @Override
                            public void run(Boolean result) {
                                if (result) {
                                    AddFolderActivity.this.finish();
                                }
                            }
                        });
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }


    /**
     * The ViewBinder binds this to removeView through a debounced click listener.
     */
    @OnClick(R.id.removeView)
    public void removePage(){
        OFConfirm.show(AddFolderActivity.this,
                getResources().getString(R.string.isQuitWithoutSave),
                getResources().getString(R.string.quit),
                getResources().getString(R.string.common_cancel),
                new OFConfirm.CALLBACK() {

                    @Override
                    public void run(Boolean result) {
                        if (result) {
                            AddFolderActivity.this.finish();
                        }
                    }
                });
    }
}
