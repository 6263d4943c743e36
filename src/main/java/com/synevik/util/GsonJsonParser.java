package com.synevik.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Static helpers over Gson. The two object parsers wrap any failure in GsonParseException, so
 * callers catch one checked type.
 */
public class GsonJsonParser {
	public static Object parseStreamToObject(InputStream in, Class<?> objectClass)
			throws GsonParseException {
		try{
			Gson gson = new Gson();
			// With no charset given, the reader decodes with the platform default. The stream is
			// not closed here and stays owned by the caller.
			Reader streamReader = new InputStreamReader(in);
			JsonReader jsonReader = new JsonReader(streamReader);
			return gson.fromJson(jsonReader,objectClass);
		}catch(Exception e){
	    		throw new GsonParseException(e);
	    	}
	}
		
	public static Object parseStringToObject(String jsonStr, Class<?> objectClass)
			throws GsonParseException {
		Log.i("GsonJsonParser--->json", jsonStr);
		try {
			Gson gson = new Gson();
			return gson.fromJson(jsonStr, objectClass);
		} catch (Exception e) {
			throw new GsonParseException(e);
		}

	}
	
	/**
	 * 解析json集合
	 * */
	
	public static List<Object> parseStringTolistObject(String jsonStr,Type token) {
		Gson gson = new Gson();
		// The token must describe a LinkedList type, such as a TypeToken of LinkedList<X>, or this
		// assignment throws ClassCastException. Failures here are not wrapped in
		// GsonParseException.
		LinkedList<Object> users= gson.fromJson(jsonStr, token);
        List<Object> listobj = new ArrayList<Object>();
        Iterator<Object> iterator = users.iterator();
        while (iterator.hasNext()) {
            Object user = iterator.next();
            listobj.add(user);
        }
		return listobj;
	}
	public static class GsonParseException extends Exception {
		private static final long serialVersionUID = -2099203012007283541L;

		public GsonParseException() {
			super();
		}

		public GsonParseException(Exception e) {
			super(e);
		}
	}
}
