package cn.jalvovio.demo;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.model.DataBean;
import cn.jalvovio.lib.model.ECGBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 心电图：取设备 device_sn/device_no 近 90 天的心电数据，显示最新一次的心电图
 */
public class ShowImageActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        ImageView ivEcg = findViewById(R.id.iv_ecg_image);
        TextView tvEcgInfo = findViewById(R.id.tv_ecg_info);
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        long currentTime = System.currentTimeMillis();
        MiaoApplication.getMiaoHealthManager().fetchApiDeviceData(getIntent().getStringExtra("device_sn"),
                getIntent().getStringExtra("device_no"), currentTime - 90L * 24 * 60 * 60 * 1000, currentTime,
                DataTypeEnum.DATA_ECG_DATA, new MiaoQueryApiDataListener() {
                    @Override
                    public <T extends DataBean> void onApiDataResponse(DataTypeEnum dataType, ArrayList<T> dataList) {
                        runOnUiThread(() -> {
                            if (dataList == null || dataList.isEmpty()) {
                                tvEcgInfo.setText("暂无心电数据");
                                return;
                            }
                            // 按开始时间升序，最后一条为最新
                            ECGBean ecgBean = (ECGBean) dataList.get(dataList.size() - 1);
                            tvEcgInfo.setText("平均心率:" + ecgBean.getAvg_hr());
                            imageLoader.displayImage(ecgBean.getEcg_img_url(), ivEcg);
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.e(TAG, "fetchApiDeviceData: " + code + " " + msg);
                        runOnUiThread(() -> tvEcgInfo.setText("获取心电数据失败 " + msg));
                    }
                });
    }
}
