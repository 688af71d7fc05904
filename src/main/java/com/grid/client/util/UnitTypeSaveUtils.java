/*
 * Stores a per-user list of UnitTypeBean objects with Java serialization, in a private app file
 * named from the logged-in user's id plus unit_type.out. Every write replaces the whole file.
 * saveModel reads the current list, puts the new item first and writes it all back, so the newest
 * entry leads. Any failure is only printed and is never thrown to the caller.
 */
package com.grid.client.util;

import android.content.Context;

import com.grid.client.api.model.UnitTypeBean;
import com.grid.client.common.GlobalVariable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class UnitTypeSaveUtils {

    public static void saveModel(Context context, UnitTypeBean c) {
        try {
            List<UnitTypeBean> list = readModels(context);
            if (list == null)
                list = new ArrayList<>();
            // Inserting at index 0 keeps the newest entry first; duplicates aren't checked, so
            // saving the same bean twice stores it twice.
            list.add(0, c);
            FileOutputStream fos = context.openFileOutput(GlobalVariable.getLoginUser(context).getUser_id() + "unit_type.out", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(list);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveModels(Context context, List<UnitTypeBean> c) {
        try {
            FileOutputStream fos = context.openFileOutput(GlobalVariable.getLoginUser(context).getUser_id() + "unit_type.out", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(c);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeCollections(Context context) {
        try {
            List<UnitTypeBean> list = new ArrayList<>();
            // Writes an empty list instead of deleting the file, so readModels then returns an
            // empty list rather than hitting a missing file.
            FileOutputStream fos = context.openFileOutput(GlobalVariable.getLoginUser(context).getUser_id() + "unit_type.out", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(list);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<UnitTypeBean> readModels(Context context) {
        List<UnitTypeBean> models = new ArrayList<>();
        try (FileInputStream fis = context.openFileInput(GlobalVariable.getLoginUser(context).getUser_id() + "unit_type.out");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            // This cast is unchecked; if any step of the read fails, the exception is printed and
            // models keeps its empty starting value.
            models = (List<UnitTypeBean>) ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers a null stored in the file, so callers get a non-null list even then.
        if (models == null)
            models = new ArrayList<>();
        return models;
    }
}
