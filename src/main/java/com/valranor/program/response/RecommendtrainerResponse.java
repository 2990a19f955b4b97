/*
 * A lastid String and the recommended trainers as club User entries, not RecommendTrainer objects.
 */
package com.valranor.program.response;

import com.valranor.club.response.User;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class RecommendtrainerResponse extends BaseRespone implements Serializable {

    public String lastid;
    public List<User> trainer;

}
