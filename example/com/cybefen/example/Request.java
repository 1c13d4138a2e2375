/*
 * Runs one command on one platform object and returns whatever the Op gives back. request opens a
 * Host with the caller's listener and signs the user in. It then looks up the object's settings,
 * packs the command and the field=value pairs into a StringHash, builds the Op class by reflection
 * with the sign-in token and executes it. The host is closed on every path, including the early
 * null return and any exception. main prints each row of an array result, with Field rows
 * formatted by show, and prints any other non-null result. It exits with 1 on a null result and 2
 * on too few arguments.
 */
package com.cybefen.example;

import java.util.Arrays;

import net.tekinfo.object.ObjectOp;
import net.tekinfo.object.TObject;
import net.tekinfo.remoting.Field;
import net.tekinfo.system.Host;
import net.tekinfo.system.MessageListener;
import net.tekinfo.util.StringHash;

/**
 * Plays the platform's part of one request: opens the host, signs the user in, builds the Op that
 * the settings name for the object and runs the command.
 * <p>
 * Arguments: USER_ID (0 for a guest) OBJECT COMMAND [field=value ...]
 * </p>
 */
public final class Request {

    private Request() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: USER_ID OBJECT list|view|add|modify|audit|delete [field=value ...]");
            System.exit(2);
        }
        Object result = request(text -> System.out.println("message: " + text), Long.parseLong(args[0]), args[1], args[2],
                Arrays.copyOfRange(args, 3, args.length));
        if (result instanceof Object[]) {
            for (Object row : (Object[]) result) {
                System.out.println(row instanceof Field ? show((Field) row) : row);
            }
        } else if (result != null) {
            System.out.println(result);
        } else {
            System.exit(1);
        }
    }

    /** The result of the command, or null when it is refused. */
    public static Object request(MessageListener listener, long userId, String object, String command, String... fields)
            throws ReflectiveOperationException {
        Host host = new Host(listener);
        try {
            String token = host.signIn(userId);
            TObject tobject = host.getObject(object);
            if (tobject == null || tobject.getOpClass() == null) {
                listener.foregroundMessage("no Op for " + object);
                return null;
            }
            StringHash parameters = new StringHash();
            parameters.put("command", command);
            for (String field : fields) {
                // The limit of 2 splits only at the first '=': "a=b=c" gives key a and value
                // "b=c", and a bare "flag" gives key flag with an empty value.
                String[] pair = field.split("=", 2);
                parameters.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
            // The Op class needs a public constructor taking token, client address, parameters and
            // listener in that order, or getConstructor throws NoSuchMethodException; a class that
            // is not an ObjectOp fails the cast.
            ObjectOp op = (ObjectOp) Class.forName(tobject.getOpClass())
                    .getConstructor(String.class, String.class, StringHash.class, MessageListener.class)
                    .newInstance(token, "127.0.0.1", parameters, listener);
            return op.execute();
        } finally {
            host.close();
        }
    }

    /**
     * Builds "name = value" and then one " [select: show]" for each non-null select, pairing by
     * index with getShows; selects {"a", null, "b"} with shows {"A", "x", "B"} give "status = 0
     * [a: A] [b: B]" for a field status holding 0.
     */
    private static String show(Field field) {
        StringBuilder text = new StringBuilder(field.getName()).append(" = ").append(field.getValue());
        String[] selects = field.getSelects();
        for (int i = 0; selects != null && i < selects.length; i++) {
            if (selects[i] != null) {
                text.append(" [").append(selects[i]).append(": ").append(field.getShows()[i]).append(']');
            }
        }
        return text.toString();
    }
}
