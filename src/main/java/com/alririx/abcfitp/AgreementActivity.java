/*
 * Shows one of two bundled HTML documents in an H5Fragment that fills the container. The "type"
 * extra picks the page: 2 gives the User Agreement, and any other value, or no extra at all, gives
 * the Privacy Policy. The chosen asset URL is passed to the fragment as its "url" argument.
 */
package com.alririx.abcfitp;

import android.os.Bundle;

import com.zenlerel.commonlib.Base.BaseAppCompatActivity;

public class AgreementActivity extends BaseAppCompatActivity {

    int type;
    @Override
    public int getLayoutId() {
        return R.layout.base_frame_layout;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();

        H5Fragment h5Fragment = new H5Fragment();

        String url= "";
        if(b!=null&& b.containsKey("type")){
            type = b.getInt("type");
        }
        // With no extras, an empty Bundle is made so the "url" argument can still be stored for
        // the fragment.
        if(b==null){
            b = new Bundle();
        }
        setTitle("Privacy Policy");
        // The int field defaults to 0, so a missing or unknown type falls through to the privacy
        // page.
        if(type==2){
            setTitle("User Agreement");
            url = "file:///android_asset/Vef_USERINFO_C.html";
        }else{
            url = "file:///android_asset/Vef_PRIVATE.html";
        }

        b.putString("url", url);
        h5Fragment.setArguments(b);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.container,h5Fragment)
                .commit();
    }

}
