/*
 * Visitor API: initialize with app credentials, then read the device GID and the cached profile
 * id.
 */
package cn.jalvovio.visitor;

public interface MiaoVisitiorAPI {

    void init(String appid,String secret ,OnMiaoInitCallback onMiaoInitCallback);

    String getGID();

    long getProfileId();

}
