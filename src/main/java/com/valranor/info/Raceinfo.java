package com.valranor.info;

/**
 * One choosable row of the goal / age steps: tag is the shown word, desc its description,
 * race the goal code ("4", "1", "3", "2"), birth the birth date an age group sends.
 */
public class Raceinfo {
	public int img;
	public String mark;
	public String desc;
	public String tag;
	public boolean issel;
	public String race;
	public String birth;

	/** Goal row with a picture (ChooseRace): img, mark, desc, tag (goal name), selected, race code. */
	public Raceinfo(int img, String mark, String desc, String tag, boolean issel, String race) {
		this.img = img;
		this.mark = mark;
		this.desc = desc;
		this.tag = tag;
		this.issel = issel;
		this.race = race;
	}

	/** Row of the guest steps: tag, selected, birth date, race code, description. */
	public Raceinfo(String tag, boolean issel, String birth, String race, String desc) {
		this.tag = tag;
		this.issel = issel;
		this.birth = birth;
		this.race = race;
		this.desc = desc;
	}

	public void setIssel(boolean issel) {
		this.issel = issel;
	}

	public String getTag() {
		return tag;
	}

	public String getDesc() {
		return desc;
	}

	public String getBirth() {
		return birth;
	}

	public String getRace() {
		return race;
	}

	public String getRaceid() {
		return race;
	}
}
