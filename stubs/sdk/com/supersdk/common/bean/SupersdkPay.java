// Stand-in for the channel SDK's pay order bean: the fields set on it, in the order they were set.
package com.supersdk.common.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class SupersdkPay {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setCount(int v) { fields.put("count", v); }
    public void setGame_order_sn(String v) { fields.put("game_order_sn", v); }
    public void setGood_id(String v) { fields.put("good_id", v); }
    public void setGood_name(String v) { fields.put("good_name", v); }
    public void setMoney(float v) { fields.put("money", v); }
    public void setPay_time(String v) { fields.put("pay_time", v); }
    public void setRemark(String v) { fields.put("remark", v); }
    public void setRole_id(String v) { fields.put("role_id", v); }
    public void setRole_name(String v) { fields.put("role_name", v); }
    public void setRole_level(String v) { fields.put("role_level", v); }
    public void setService_id(String v) { fields.put("service_id", v); }
    public void setService_name(String v) { fields.put("service_name", v); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
