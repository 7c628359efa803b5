/*
 * Server settings delivered by getAppConfig as the data of ConfigModel. Every value is kept as a
 * String, whether threshold, count, interval or switch. Each reader must therefore parse the value
 * and decide what an empty or unparseable one means.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.BaseLocalModel;

public class Config extends BaseLocalModel {

    /**
     * The names must match the reply's JSON keys exactly, since no SerializedName renames them.
     */
    public String bg_powerconsume_app_num;//后台待优化耗电占用应用个数
    public String memory_alarm_threshold;//内存报警阈值系数
    public String cpu_temperture_alarm_threshold;//CPU温度报警阈值
    public String battery_low_alarm_threshold;//电池待机低报警阈值系数
    public String battery_use_alarm_rule1;//电池回放规则1
    public String battery_use_alarm_rule2;//电池回放规则2

    public String score_feedback_entry_switch;
    public String client_notification_show_interval;
    public String client_notification_trash_show_threshold;

    public String home_vip_module_show_switch;
    public String home_bottom_vip_entrance_show_switch;
    public String home_bottom_vip_entrance_show_freq;
    public String subscription_vip_page_show_switch;
    public String subscription_vip_page_show_freq_day;
    public String subscription_vip_page_show_freq;
    public String battery_page_show_threshold;
}
