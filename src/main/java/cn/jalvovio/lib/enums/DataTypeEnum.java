/*
 * Maps health data categories to integer codes: 1 to 13 for single kinds of measurement, 101 for
 * all types and 102 for SEND_DATA_SPO2.
 */
package cn.jalvovio.lib.enums;

public enum DataTypeEnum {
    DATA_SPORT(1),//运动基础数据
    DATA_SLEEP(2),//睡眠数据
    DATA_BLOOD_PRESSURE(3),//血压
    DATA_BLOOD_GLUCOSE(4),//血糖
    DATA_TEMPERATURE(5),//体温
    DATA_ELDER(6),
    DATA_SLIMMING(7),//体脂肉量
    DATA_HEART(8),
    DATA_SPO2(9),//血氧
    DATA_URINALYSIS(10),//尿检
    DATA_SLEEP_PRO(11),
    DATA_FETAL_HR(12),//胎儿心率
    DATA_ECG_DATA(13),

    DATA_ALL(101),//所有数据类型
    SEND_DATA_SPO2(102);

    private int code;

    /**
     * Linear scan over values(); null, 0 and any unlisted code such as 14 return null, while 3
     * returns DATA_BLOOD_PRESSURE.
     */
    public static DataTypeEnum getDataTypeEnumType(Integer typeCode) {
        if (null == typeCode || typeCode == 0) {
            return null;
        }
        DataTypeEnum[] dataTypeEnums = DataTypeEnum.values();
        for (DataTypeEnum dataTypeEnum : dataTypeEnums) {
            if (dataTypeEnum.code == typeCode.intValue()) {
                return dataTypeEnum;
            }
        }
        return null;
    }

    DataTypeEnum(Integer code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
