/*
 * A video-call message built from the JSON text of a socket packet. The base message fields
 * inherited from MessageInfo are filled from the same keys, along with a conference ID, user name,
 * avatar and timestamp. A missing or null key leaves its field at the default. A JSON error stops
 * parsing at that key and is only printed. rawPacketId is assigned afterwards, so it is stored
 * even when the text does not parse.
 */
package com.galritra.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageVideoInfo extends MessageInfo
{

    public String confereceId;
    public String userName;
    public String userFace;
    public long timesTamp;
    public String mRoomName;

    public MessageVideoInfo()
    {
    }

    /**
     * message must be a JSON object; malformed text leaves every parsed field at its default, with
     * only rawPacketId set.
     */
    public MessageVideoInfo(String message,String rawPacketId)
    {
        try
        {
            JSONObject object = new JSONObject(message);
            if (!object.isNull("content"))
            {
                this.content = object.getString("content");
            }
            if (!object.isNull("fromId"))
            {
                this.fromId = object.getString("fromId");
            }
            if (!object.isNull("isRoom"))
            {
                this.isRoom = object.getInt("isRoom");
            }
            if (!object.isNull("sendTime"))
            {
                this.sendTime = object.getLong("sendTime");
            }
            if (!object.isNull("toId"))
            {
                this.toId = object.getString("toId");
            }
            if (!object.isNull("type"))
            {
                this.type = object.getInt("type");
            }
            if (!object.isNull("voiceTime"))
            {
                this.voiceTime = object.getInt("voiceTime");
            }
            // Keys are matched case-sensitively exactly as written, such as "confereceId" and
            // "timesTamp", so the sender must use these spellings.
            if (!object.isNull("confereceId"))
            {
                this.confereceId = object.getString("confereceId");
            }
            if (!object.isNull("userName"))
            {
                this.userName = object.getString("userName");
            }
            if (!object.isNull("userFace"))
            {
                this.userFace = object.getString("userFace");
            }
            if (!object.isNull("timesTamp"))
            {
                this.timesTamp = object.getLong("timesTamp");
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        this.rawPacketId = rawPacketId;

    }
}
