/*
 * Request type that inherits everything from BaseRequestModel and adds no members.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

public class RequestModel extends BaseRequestModel {
}
