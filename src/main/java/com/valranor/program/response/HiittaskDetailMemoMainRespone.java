/*
 * A list of HittaskDetailMemo entries alongside a lastid String, both null until set.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class HiittaskDetailMemoMainRespone extends BaseRespone implements Serializable {

    public String lastid;
    public List<HittaskDetailMemo> memos;

}
