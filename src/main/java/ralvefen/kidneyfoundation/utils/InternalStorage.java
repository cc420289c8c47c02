/*
 * Saves one Java object to a private app file named by the key using Java serialization, and reads
 * it back later; both calls must use the same key.
 */
package ralvefen.kidneyfoundation.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class InternalStorage{

private InternalStorage() {
}

    /**
     * Write object in internal device storage
     * @throws IOException
     */
    public static void writeObject(Context context, String key, Object object) throws IOException {
        // Creates or overwrites the file; the object must be Serializable or writeObject throws.
        FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(object);
        oos.close();
        fos.close();
    }

    /**
     * Read object from internal device storage
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
        // Throws FileNotFoundException if nothing was written under this key; the caller casts the
        // returned Object.
        FileInputStream fis = context.openFileInput(key);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            return ois.readObject();
        } finally {
            fis.close();
        }
    }
}
