/*
 * Converts between JSON and objects with Gson, mapping camelCase fields to
 * lower_case_with_underscores names.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.lang.reflect.InvocationTargetException

/**
 * json string 解析类
 */
class JsonUtil {
    companion object {
        /**
         * 解析json字符串，结果为空时用无参构造创建实例
         */
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun <T> fromJson(type: Class<T>, jsonstring: String): T {
            val gson: Gson = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()

            // Gson returns null for empty JSON input. The class's public no-arg constructor then
            // supplies a default instance; if there is none, NoSuchMethodException is thrown.
            var obj = (gson.fromJson(jsonstring, type))
            if (null == obj) {
                val connstructor = type.getConstructor()
                obj = connstructor.newInstance()
            }
            return obj
        }

        /**
         * 转换为json字符串
         */
        fun toJson(`object`: Any): String {
            // Uses the same naming policy as fromJson, so a field userName is written as
            // "user_name" and read back the same way.
            val gson: Gson = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
            val json = gson.toJson(`object`)
            return json
        }
    }
}
