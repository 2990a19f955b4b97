package com.valranor.club.adapter;

/**
 * 俱乐部教练列表的适配器。CurriculumSchedule and DeviceUserList only declare a field of this type
 * (their coach mode ignores the answer), so it has no members.
 */
public class ClubTrainerAdapter {
}
