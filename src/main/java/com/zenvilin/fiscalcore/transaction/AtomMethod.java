package com.zenvilin.fiscalcore.transaction;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Информация об атомарной функции
 */
public class AtomMethod implements Serializable {

	private static final long serialVersionUID = -204546921171986973L;

	/**
	 * Transient because Method is not serializable; after reading back it is null and resolved
	 * again from class name, method name and types.
	 */
	private transient Method method;
      /**
       * Serialized together with the method, so every argument must be Serializable for saving to
       * succeed.
       */
      private Object[] _mParams;
      private Class<?>[] _mTypes;
      /**
       * Имя класса, которому принадлежит метод
       */
      private String _mClassName;
      /**
       * Имя вызываемого метода
       */
      private String _mMethodName;

      /**
       * Конструктор
       * @param type Тип класса
       * @param name Имя метода
       * @param paramArray Коллекция параметров
       * @throws NoSuchMethodException
       */
      public AtomMethod(Class<?> type, String name, Object[] paramArray) throws NoSuchMethodException {
          Class<?>[] paramTypes = new Class<?>[paramArray.length];
          int i = 0;
          for(Object p : paramArray) {
              // Types come from the runtime classes of the arguments, so primitive parameters are
              // looked up as their wrappers and a null argument throws NullPointerException.
              paramTypes[i++] = p.getClass();
          }
          this.method = type.getDeclaredMethod(name, paramTypes);
          this._mTypes = paramTypes;
          this._mParams = paramArray;
          this._mClassName = type.getName();
          this._mMethodName = name;
      }

      /**
       * Функция возвращает тип возвращаемого методом значения
       * @return Возвращается значение типа Class, содержащий тип возвращаемого значения заданного метода
       * @throws NoSuchMethodException
       * @throws ClassNotFoundException
       */
      public final Class<?> getReturnType() throws NoSuchMethodException, ClassNotFoundException {
          if (this.method == null) {
              this.method = resolveMethod();
          }
          return this.method.getReturnType();
      }

      /**
       * Функция находит метод по имени класса и метода
       * @return Найденный метод
       * @throws NoSuchMethodException
       * @throws ClassNotFoundException
       */
      private Method resolveMethod() throws NoSuchMethodException, ClassNotFoundException {
          // Looked up among declared methods, as the constructor does, so private ones are found.
          return Class.forName(this._mClassName).getDeclaredMethod(this._mMethodName, this._mTypes);
      }

      /**
       * Запуск метода
       * @throws IllegalAccessException
       * @throws IllegalArgumentException
       * @throws InvocationTargetException
       * @throws NoSuchMethodException
       * @throws ClassNotFoundException
       */
      public final void invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
          if (this.method == null) {
              this.method = resolveMethod();
          }
          // Lets private and package-private methods be called.
          this.method.setAccessible(true);
          // Null target: only static methods can be invoked this way.
          this.method.invoke(null, this._mParams);
      }

  }
