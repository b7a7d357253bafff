/*
 * Part of the stand-in tester (no real device here): answers one command code. Register more with
 * Tester.get().register(code, handler).
 */
package standin.tester;

import java.util.List;

/**
 * Builds the answer of one command from the tester's state.
 */
public interface CommandHandler {

    /**
     * The frames to send back for this request, in order (each goes out whole on the indicate
     * characteristic); an empty list sends nothing.
     */
    List<byte[]> answer(CommandFrame request, Tester tester);
}
