/*
 * Fills view fields of an object by reflection, matching each annotated field's name to a view id
 * name in the app's own package.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

public class Injection {

	/**
	 * 为target中带@InjectByName的字段找到id名与字段名相同的控件并赋值
	 */
	public static void init(Object target, View root) {
		Context context = root.getContext();
		// getDeclaredFields covers only the target's own class, so annotated fields inherited from
		// a superclass are not filled.
		for (Field field : target.getClass().getDeclaredFields()) {
			if (!field.isAnnotationPresent(InjectByName.class)) {
				continue;
			}
			int id = context.getResources().getIdentifier(field.getName(),
					"id", context.getPackageName());
			try {
				// Lets private fields be assigned.
				field.setAccessible(true);
				field.set(target, root.findViewById(id));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
