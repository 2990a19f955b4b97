package com.valranor.circle.adapter;

/** A rule row of the create-circle check (the rules themselves arrive as Circle_reason). */
public class Check_creatcircle_info {
}
