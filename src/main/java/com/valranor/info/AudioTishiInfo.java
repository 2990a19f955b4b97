/*
 * Holds one shared table of seventeen string keys, each starting with an underscore, in a public
 * static array. Callers reach entries by position, so their order matters. Nothing here selects,
 * plays or checks an entry.
 */
package com.valranor.info;

public class AudioTishiInfo {
	
	/**
	 * Valid indices run from 0 to 16. The array is neither final nor copied, so any caller can
	 * replace or reorder entries, and every later reader sees the change.
	 */
	public static String [] finaltishi = {
											"_ni_tai_bang_liao_wan_cheng_liao_yi_ge_hen_you_nan_du_de_ke_cheng_ji_xu_jia_you_ba",
											"_ni_jin_tian_zuo_de_hen_bang_ru_guo_you_yun_dong_fang_mian_de_wen_ti",
											"_ni_jin_tian_zuo_de_hen_bang_jian_chi_xia_qu_mu_biao_hen_kuai_jiu_yao_shi_xian_liao",
											"_jian_fei_de_xiao_huo_ban_men_li_liang_lian_xi_hou_zai_zuo_you_yang_lian_xi",
											"_ji_xu_nu_li_ba_xiao_huo_ban_men_du_zai_kan_zhuo_ni_ne",
											"_ji_de_yun_dong_hou_yao_zuo_yi_xie_la_shen_lian_xi_o",
											"_zhi_fang_yi_jing_zai_ku_qi_liao_ji_xu_nu_li_ba",
											"_zhi_zuo_yi_ge_lian_xi_tai_qing_song_liao_zai_wan_cheng_yi_ge_lian_xi_ba",
											"_gong_xi_ni_wan_cheng_liao_jin_tian_de_yun_dong_ke_cheng_ji_xu_jia_you_o",
											"_yun_dong_xu_yao_jian_chi_he_pei_ban_ji_de_yao_gei_bie_de_xiao_huo_ban_jia_you_o",
											"_yun_dong_hou_you_ke_neng_chu_xian_ji_rou_suan_tong_zhe_shi_zheng_chang_xian_xiang",
											"_yun_dong_hou_bu_yao_wang_ji_la_shen_o",
											"_yun_dong_hou_bu_neng_ma_shang_da_liang_he_shui_yao_shao_liang_duo_ci_yin_shui_o",
											"_wu_yang_lian_xi_hou_zai_zuo_you_yang_lian_xi_hui_geng_hao_de_cu_jin_xiao_hao_zhi_fang",
											"_tai_bang_liao_ni_you_xiao_hao_diao_liao_yi_xie_zhi_fang",
											"_gai_shan_jiu_zuo_pi_lao_cong_yun_dong_kai_shi",
											"_jia_you_jia_you_ni_shi_zui_bang_de"
										};

}
