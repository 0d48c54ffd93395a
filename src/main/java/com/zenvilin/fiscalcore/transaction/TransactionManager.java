package com.zenvilin.fiscalcore.transaction;

import com.zenvilin.storage.ObjectFiles;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Класс для работы с транзакциями
 *
 */
public abstract class TransactionManager {
    private static final Object lock = new Object();

    private static MethodList methods;
    private static File storageFile;
    private static File filesDir;
    private static int depth;

    private static final String FILE_NAME = "tran_me";

    private static boolean running = false;

    /**
     * Функция возвращает признак выполнения сохраненных методов при открытии
     * @return true - сохраненные методы выполняются, иначе false
     */
    public static boolean isRunning() {
        return running;
    }
    private static void setRunning(boolean value) {
    	running = value;
    }

    /**
     * Функция, с помощью которой можно открыть файл для транзакции.
     * Сохраненные в файле методы выполняются.
     * @param filesDir Путь, по которому лежит файл транзакций
     * @return Всегда false
     * @throws IOException
     */
    public static boolean open(File filesDir) throws IOException {
        // Nothing sets result, so open always returns false.
        boolean result = false;
        TransactionManager.filesDir = filesDir;
        TransactionManager.storageFile = new File(TransactionManager.filesDir + File.separator + FILE_NAME);
        // First start: an empty list is written so the read below always finds a file.
        if (!storageFile.exists()) {
            methods = new MethodList();
            save();
        }
        methods = (MethodList) ObjectFiles.readObject(storageFile);
        setRunning(true);
        // Replays methods saved by an end() that did not finish; runAll clears and saves the list
        // afterwards.
        runAll();
        setRunning(false);
        return result;
    }

    /**
     * Функция для сохранения транзакции
     * @throws IOException
     */
    private static void save() throws IOException {
        ObjectFiles.writeObject(methods, storageFile);
    }

    /**
     * Функция начала транзакции
     */
    public static void begin() {
        // A new outer transaction is refused while saved methods remain; nested begin calls only
        // raise the depth. The lock is the one addMethod and end hold.
        synchronized(lock) {
            if (methods.size() != 0)
                if (depth == 0) throw new TransactionCoreException(TransactionCoreException.ErrCode.TransactionRun);
            depth++;
        }
    }

    /**
     * Функция завершения транзакции
     * @throws IOException
     */
    public static void end() throws IOException {
        synchronized(lock) {
            depth--;
            // Only the outermost end persists and runs the queue.
            if (depth != 0) return;
            // Saved before running, so if the process stops mid-run, open replays the list.
            save();
            runAll();
        }
    }

    /**
     * Функция для запуска всех методов транзакции
     * @throws IOException
     */
    private static void runAll() throws IOException {
        for(AtomMethod method : methods) {
            try {
                method.invoke();
            } catch (IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException | NoSuchMethodException
                    | ClassNotFoundException e) {
                e.printStackTrace();
                // On failure the list is neither cleared nor saved again, so it stays in the file.
                throw new RuntimeException(e);
            }
        }
        methods.clear();
        save();
    }

    /**
     * Функция добавления метода в конец списка методов для транзакции
     * @param type Класс метода
     * @param name Имя метода
     * @param params Параметры метода
     * @return Результат добавления в список методов
     */
    public static int addMethod(Class<?> type, String name, Object... params) {
        synchronized(lock) {
        	// Adding outside a transaction starts one; the methods still run only at the matching
        	// end().
        	if (depth == 0) 
        		begin();
            int count = 0;
            try {
                count = methods.Add(type, name, params);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            return count;
        }
    }
    
    /**
     * Функция очистки транзакций
     */
    public static void discard() {
    	depth = 0;
    	storageFile.delete();
    	try {
			// Reopening writes a fresh empty list; an IOException here is only printed.
			open(filesDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
