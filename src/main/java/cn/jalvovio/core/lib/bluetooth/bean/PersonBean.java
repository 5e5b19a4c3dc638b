package cn.jalvovio.core.lib.bluetooth.bean;

/**
 * 用户信息：性别、年龄、身高（cm）、体重（kg）、生日（yyyy-MM-dd）。
 */
public class PersonBean {
    private int sex;
    private int age;
    private int height;
    private int weight;
    private String birthday;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
