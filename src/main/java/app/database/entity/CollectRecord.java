/*
 * Maps one row of the collect table onto public fields, each tied to a column by FieldColumn, with
 * id marked as the primary key; toString prints every field.
 */
package app.database.entity;

import app.database.annotation.FieldColumn;
import app.database.annotation.PrimaryKey;
import app.database.annotation.Table;

/**
 *
 * 收集表实体结构：
 *
 * 主键ID，收集类型，渠道ID，用户ID，类型ID，收藏的Json字符串
 *
 */
@Table(name = "collect")
public class CollectRecord {
    /**
     * Only id is marked as the primary key, stored in column id.
     */
    @PrimaryKey
    @FieldColumn(name = "id")
    public int id;
    /**
     * Only content gives an explicit column type; the other fields keep FieldColumn's empty
     * default type and zero length.
     */
    @FieldColumn(name = "type")
    public int type;

    @FieldColumn(name = "channelId")
    public String channelId;

    @FieldColumn(name = "userId")
    public String userId;
    @FieldColumn(name = "typeId")
    public String typeId;

    // 收藏的json数据，以text类型存储
    @FieldColumn(name = "jsonstring", type = "text")
    public String content;
    /**
     * The label and the content key differ from the class and field names, so text searches on
     * this output must use JsonCollect and jsonString.
     */
    @Override
    public String toString() {
        // The output is labelled JsonCollect.
        return "JsonCollect{" +
                "id=" + id +
                ", type=" + type +
                ", channelId='" + channelId + '\'' +
                ", userId='" + userId +'\'' +
                ", typeId='" + typeId +'\'' +
                ", jsonString='" + content + '\'' +
                '}';
    }
}
