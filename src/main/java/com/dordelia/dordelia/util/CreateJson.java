/*
 * Builds the JSON request bodies for three show-order calls. Each method puts its arguments into a
 * fresh org.json JSONObject and returns its text. All three print the result to standard output
 * and catch every exception, so a failure yields the empty string instead of a throw.
 */
package com.dordelia.dordelia.util;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateJson {

    /**
     * 创建晒单列表json
     * 传入用户UID
     * @return 成功之后的json
     */
    public static String shaiList(String uid) {
        String jsonresult = "";
        JSONObject object = new JSONObject();
        try {
            // With a null uid, put removes the key, so the result is {}.
            object.put("uid", uid);
            jsonresult = object.toString();
            System.out.println(jsonresult);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonresult;
    }

    /**
     * 创建晒单评论json
     * @param type 类型
     * @param sid 晒单id
     * @param uid 用户id
     * @param uname 用户昵称
     * @return 成功之后的json
     */
    public static String shaiZan(String type,String sid,String uid,String uname) {
        String jsonresult = "";
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("sid", sid);
            object.put("uid", uid);
            // uname is the only field passed through CharacterSetToolkit.toUnicode with false
            // before it is stored. The conversion runs twice, once for this print and once for the
            // put.
            System.out.println(CharacterSetToolkit.toUnicode(uname,false));
            object.put("uname", CharacterSetToolkit.toUnicode(uname,false));
            jsonresult = object.toString();
            System.out.println(jsonresult);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonresult;
    }

    /**
     * 创建晒单举报json
     * @param id 晒单id
     * @param uid 用户id
     * @param report_type 举报类型
     * @return 成功之后的json
     */
    public static String shaiReport(String id,String uid,String report_type) {
        String jsonresult = "";
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("uid", uid);
            // report_type is stored as the given string, not converted to a number.
            object.put("report_type", report_type);
            jsonresult = object.toString();
            System.out.println(jsonresult);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonresult;
    }


}
