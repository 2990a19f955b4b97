/*
 * Job subtype that adds only a trainer User and inherits every Job field.
 */
package com.valranor.program.response;

import com.valranor.club.response.User;

public class DailyJob extends Job {

    public User trainer;

}
