package alnolin.lib.onecode.base;

import com.alibaba.fastjson.JSON;

/**
 * Base of the data models. toString gives the model as JSON, which JSON.parseObject reads back
 * (RangeAll keeps itself in the preferences this way).
 */
public class BaseModel {

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
