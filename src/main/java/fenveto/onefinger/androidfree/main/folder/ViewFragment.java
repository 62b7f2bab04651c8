/*
 * Settings panel offering two folder list styles and storing the choice. After layout it sizes
 * both preview images to the screen and swaps in English previews unless the language is "zh". It
 * then reads "folders_setting" and ticks the current style. Each click writes "view" 0 or 1 back
 * to that config and sends "change_folder_view" so listeners can redraw.
 */
package fenveto.onefinger.androidfree.main.folder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewFragment extends Fragment {

    private View view;
    FrameLayout folder_style_1;
    FrameLayout folder_style_2;
    ImageView style_1;
    ImageView style_2;
    ImageView folder_style_1_icon;
    ImageView folder_style_2_icon;
    JSONObject folder_style;
    int folder_style_int;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_foldersetting, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        folder_style_1_icon = (ImageView) view.findViewById(R.id.folder_style_1_icon);
        folder_style_2_icon = (ImageView) view.findViewById(R.id.folder_style_2_icon);
        style_1 = (ImageView) view.findViewById(R.id.style_1);
        style_2 = (ImageView) view.findViewById(R.id.style_2);

        WindowManager manager = getActivity().getWindowManager();
        int width = manager.getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams lp = style_1.getLayoutParams();
        // The width is the screen width less 10 dp, converted to dp and back to px, and the height
        // keeps a fixed ratio, e.g. a width of 1050 px gives 1050 / 0.81651376 ≈ 1285.96,
        // truncated to 1285.
        lp.width = CommonUtils.dip2px(getActivity(), (CommonUtils.px2dip(getActivity(), width) - 10));
        lp.height = (int) (lp.width / 0.81651376);

        // Both previews share this one LayoutParams object, so they always get the same size.
        style_1.setLayoutParams(lp);
        style_2.setLayoutParams(lp);

        // Needs a non-null "language" value; any value other than "zh", in any letter case,
        // selects the _en images.
        if (!CONFIG.get("language").equalsIgnoreCase("zh")) {
            style_1.setImageResource(R.drawable.img_style_1_en);
            style_2.setImageResource(R.drawable.img_style_2_en);
        }

        folder_style_1 = (FrameLayout) view.findViewById(R.id.folder_style_1);
        folder_style_2 = (FrameLayout) view.findViewById(R.id.folder_style_2);

        // loadSetting must come first, since showFolderViewType reads folder_style.
        loadSetting();
        showFolderViewType();

        folder_style_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folder_style_2_icon.setVisibility(View.GONE);
                folder_style_1_icon.setVisibility(View.VISIBLE);
                try {
                    // The config is read afresh before the change so the other keys in
                    // folders_setting are kept; the tick icons change before the value is saved.
                    folder_style = JSON.parse( CONFIG.get("folders_setting"));
                    folder_style.put("view",0);
                    CONFIG.set("folders_setting",folder_style);
                    MESSAGE.send("change_folder_view",null,null);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        folder_style_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folder_style_1_icon.setVisibility(View.GONE);
                folder_style_2_icon.setVisibility(View.VISIBLE);
                try {
                    folder_style = JSON.parse( CONFIG.get("folders_setting"));
                    folder_style.put("view",1);
                    CONFIG.set("folders_setting",folder_style);
                    MESSAGE.send("change_folder_view",null,null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    void loadSetting(){
        folder_style = JSON.parse(CONFIG.get("folders_setting"));
    }
            void showFolderViewType()
            {
                int folder_style_int =  folder_style.optInt("view");
                // The stored number is used as a FolderviewType ordinal, with a missing "view"
                // giving 0; normal ticks the first style and simple the second.
                FolderviewType folderview_type = FolderviewType.values()[folder_style_int];
                switch (folderview_type)
                {
                    case normal:
                        folder_style_1_icon.setVisibility(View.VISIBLE);
                        folder_style_2_icon.setVisibility(View.GONE);

                        break;
                    case simple:
                        folder_style_2_icon.setVisibility(View.VISIBLE);
                        folder_style_1_icon.setVisibility(View.GONE);

                        break;
                }
            }
}
