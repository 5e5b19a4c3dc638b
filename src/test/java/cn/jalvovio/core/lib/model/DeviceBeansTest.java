package cn.jalvovio.core.lib.model;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import cn.jalvovio.lib.model.BindDeviceBean;
import cn.jalvovio.lib.model.DeviceBean;
import cn.jalvovio.lib.model.FunctionInfoBean;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceBeansTest {

    private static final String DEVICE = "{\"device_sn\":\"YUWELL_BP\",\"device_no\":\"AA:01\",\"device_name\":\"Yuwell\",\"connect_type\":23,\"link_type\":1,"
            + "\"function_info\":[{\"functional_id\":3,\"functional_name\":\"血压\"},{\"functional_id\":8,\"functional_name\":\"心率\"}],"
            + "\"measure_guide\":[{\"title\":\"1\",\"content\":\"sit still\"}]}";

    /** What the catalogue and my-devices screens hand to the measuring screen in the Intent. */
    private static <T extends android.os.Parcelable> T throughIntent(String key, T bean) {
        Intent intent = new Intent().putExtra(key, bean);
        Parcel parcel = Parcel.obtain();
        intent.getExtras().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle extras = parcel.readBundle(DeviceBeansTest.class.getClassLoader());
        extras.setClassLoader(DeviceBeansTest.class.getClassLoader());
        return new Intent().putExtras(extras).getParcelableExtra(key);
    }

    @Test
    public void devicesKeepTheirFunctionsBetweenScreens() {
        Gson gson = new Gson();
        DeviceBean device = throughIntent("deviceBean", gson.fromJson(DEVICE, DeviceBeanImpl.class));
        FunctionInfoBean function = device.getFunction_info().get(1);
        assertEquals(8, function.getFunctional_id());
        assertEquals("心率", function.getFunctional_name());
        assertEquals(1, device.getLink_type());

        BindDeviceBean bound = throughIntent("bindDeviceBean", gson.fromJson(DEVICE, BindDeviceBeanImpl.class));
        assertEquals("AA:01", bound.getDevice_no());
        assertEquals(2, bound.getFunction_info().size());

        DeviceDetailBeanImpl detail = throughIntent("detail", gson.fromJson(DEVICE, DeviceDetailBeanImpl.class));
        assertEquals("sit still", ((MeasureGuideBeanImpl) detail.getMeasureGuide_info().get(0)).getContent());
    }
}
