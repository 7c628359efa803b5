/*
 * Plain holder for one feedback submission: the selected questions, device details such as CPU,
 * RAM, screen and dpi, a module, free text and contact info.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import java.util.List;

public class FeedbackModel {
    public List<String> questions;
    public String cpuModel;
    public String ram;
    public String screen;
    public int dpi;
    public String module;
    public String content;
    public String contactInfo;
}
