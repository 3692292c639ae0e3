/*
 * Parses a property-list XML document (dict, key, string, integer and array elements) into a
 * static tree of HashMaps and ArrayLists, then answers lookups from that tree. initialize passes
 * the stream to parse, which builds the tree and publishes it through createPropertyList only
 * after the closing plist tag is seen. The typed getters go through getConfigurationObject, which
 * also accepts dot-separated paths into nested dicts. mPlistHashMap is shared static state that
 * parse and the setters also write.
 */
package com.elmelia.ads.lw;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LVDOAppResolverData {

	/**
	 * Root of the parsed tree: null until a parse completes or a setter creates it, and reset to
	 * null by a parse that never reaches the closing plist tag.
	 */
	static HashMap<String, Object> mPlistHashMap;

	public static void initialize(final InputStream inputStream) throws XmlPullParserException, IOException {
		if (inputStream == null)
			return;
		LVDOAppResolverData.parse(inputStream);
	}

	synchronized static String getConfiguration(String key) {
		return (String) getConfigurationObject(key);
	}

	synchronized static HashMap<String, Object> getHashConfiguration(String key) {
		Object obj = getConfigurationObject(key);
		if (obj instanceof HashMap) {
			return (HashMap<String, Object>) obj;
		} else {
			return null;
		}
	}

	synchronized static String[] getArrayConfiguration(String key) {
		Object obj = getConfigurationObject(key);
		if (obj instanceof ArrayList) {
			return ((ArrayList<?>) obj).toArray(new String[0]);
		}
		return (String[]) obj;
	}

	synchronized static String getConfigurationWithDefault(String key, String defaultVal) {
		String configVal = getConfiguration(key);
		if (configVal == null) {
			return defaultVal;
		} else {
			return configVal;
		}
	}

	synchronized static Integer getConfigurationInteger(String key) {
		// A missing key casts null and returns null, so the default applies one level up. A value
		// of another type throws in the cast and leaves 0, so the default is not used.
		Integer valInt = 0;
		try {
			valInt = (Integer) getConfigurationObject(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valInt;
	}

	synchronized static Integer getConfigurationIntegerWithDefault(String key, Integer defaultVal) {
		Integer valInt = getConfigurationInteger(key);
		if (valInt == null) {
			return defaultVal;
		} else {
			return valInt;
		}
	}

	@SuppressWarnings("unchecked")
	static void parse(final InputStream inputStream) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, null);
		int eventType = parser.getEventType();
		boolean done = false;
		boolean inArray = false;
		String key = null;
		String elementName = null;
		HashMap<String, Object> dictionary = null;
		ArrayList<Object> array = null;
		int arrayDepth = 0;
		// Parent dicts are pushed when a nested dict opens and popped when it closes, so later
		// keys land in the enclosing dict again.
		Stack<HashMap<String, Object>> dictStack = new Stack<HashMap<String, Object>>();
		HashMap<String, Object> result = new HashMap<String, Object>();
		while (eventType != XmlPullParser.END_DOCUMENT && !done) {

			switch (eventType) {
				case XmlPullParser.START_TAG:
					elementName = parser.getName();
					if (elementName.equalsIgnoreCase("dict")) {

						// A dict that starts before any key has been read becomes the root and
						// reuses result.
						if (key == null) {
							dictionary = result;
							dictionary.clear();
						} else {

							HashMap<String, Object> parent = dictionary;
							// Inside an array a new dict is appended as an element; otherwise it
							// is stored under the last key read.
							if (inArray) {
								dictionary = new HashMap<String, Object>();
								array.add(dictionary);
								dictStack.push(parent);
							} else {
								dictionary = new HashMap<String, Object>();
								parent.put(key, dictionary);
								dictStack.push(parent);
							}
						}
					} else if (elementName.equalsIgnoreCase("key")) {
						key = parser.nextText();
						if (key.equalsIgnoreCase("error")) {
							done = false;
						}
					} else if (elementName.equalsIgnoreCase("integer")) {
						dictionary.put(key, new Integer(parser.nextText()));
					} else if (elementName.equalsIgnoreCase("string")) {
						// Only strings that are direct children of the array go into the list.
						// With the array tag at depth 3, a string at depth 4 is added. Integers
						// always go to the current dict under the last key.
						if (inArray && parser.getDepth() == arrayDepth + 1) {
							array.add(parser.nextText());
						} else {
							dictionary.put(key, parser.nextText());
						}
					} else if (elementName.equalsIgnoreCase("array")) {
						array = new ArrayList<Object>();
						dictionary.put(key, array);
						arrayDepth = parser.getDepth();
						inArray = true;
					}
					break;
				case XmlPullParser.END_TAG:
					elementName = parser.getName();
					if (elementName.equalsIgnoreCase("dict")) {
						if (!dictStack.empty()) {
							dictionary = dictStack.pop();
						}
					} else if (elementName.equalsIgnoreCase("array")) {
						array = null;
						inArray = false;
					} else if (elementName.equalsIgnoreCase("plist")) {
						done = true;
					}
					break;
			}
			eventType = parser.next();
		}
		// Without a closing plist tag the partial tree is discarded and the shared map cleared.
		if (done) {
			createPropertyList(result);
		} else {
			result.clear();
			mPlistHashMap = null;
		}
	}

	synchronized static void createPropertyList(final HashMap<String, Object> result) {
		// When the map already exists, for example from setPropertyValueForKey, the parsed tree is
		// nested under the key "dict" instead of replacing its entries.
		if (mPlistHashMap != null) {
			mPlistHashMap.put("dict", result);
		} else {
			mPlistHashMap = new HashMap<String, Object>(result);
		}
	}

	@SuppressWarnings("unchecked")
	static Object getConfigurationObject(String key) {

		// Example: "embededBrowserSettings.textColor" splits in two; the first part resolves to a
		// nested HashMap and the second returns the colour string. A part that is not a map,
		// including null, ends the walk and is returned. If every part is a map, the whole dotted
		// key is looked up at the top level.
		String[] subKeys = key.split("\\.");
		if (subKeys.length > 1) {
			Object temp = null;
			HashMap<String, Object> map = mPlistHashMap;
			for (int i = 0; i < subKeys.length; i++) {
				temp = map.get(subKeys[i]);
				if (temp instanceof HashMap) {
					map = (HashMap<String, Object>) temp;
				} else {
					return temp;
				}
			}
		}

		if (mPlistHashMap != null) {
			return mPlistHashMap.get(key);
		} else {
			return null;
		}
	}

	synchronized static void setPropertyValueForKey(String key, String val) {
		if (mPlistHashMap == null) {
			mPlistHashMap = new HashMap<String, Object>();
		}

		mPlistHashMap.put(key, val);
	}

	synchronized static void setPropertyValueForKey(String key, Object val) {
		if (mPlistHashMap == null) {
			mPlistHashMap = new HashMap<String, Object>();
		}

		mPlistHashMap.put(key, val);
	}
}
