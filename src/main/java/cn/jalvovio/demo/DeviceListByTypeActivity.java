package cn.jalvovio.demo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 某一类型的设备列表，列表本身在 ListFragment 中，设备 logo 由 imageLoader 加载
 */
public class DeviceListByTypeActivity extends AppCompatActivity {

    public ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list_by_type);
        setTitle(getIntent().getStringExtra("typeName"));
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        if (savedInstanceState == null) {
            ListFragment fragment = new ListFragment();
            fragment.setTypeID(getIntent().getLongExtra("typeId", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_device_list, fragment).commit();
        }
    }
}
