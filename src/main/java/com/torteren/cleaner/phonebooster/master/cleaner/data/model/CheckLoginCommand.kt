/*
 * Stateless class with no members; distinct instances compare unequal by identity.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model

class CheckLoginCommand
