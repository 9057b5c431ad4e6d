package cc.solvabex.yqmuseum.dao;

/**
 * IBeacon设备列表中的字段
 */
public interface IBeaconColumns {

    /**
     * Column names are shared by the CREATE TABLE statement, the inserts and the cursor reads, so
     * renaming one changes all three.
     */
    String _ID = "_id";            // 标识（id）
    String UPDATE_TIME = "update_time";   // 更新时间
    String CREATE_TIME = "create_time";   // 注册时间
    String SP_ID = "sp_id";         // spId
    String NAME = "name";          // 设备名称
    String SN = "sn";            // 设备sn
    String PIC = "pic";           // 图片
    String DESCRIPTION = "desc";        // 描述
    String UUID = "uuid";          // uuid
    String FLOOR = "floor";         // 楼层信息
}
