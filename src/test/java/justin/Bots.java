package justin;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

/**
 * A Module outside the engine: its peer answers each getter from the map, 0 when it is not there,
 * and puts what a setter is given into the map under the setter's name.
 */
public class Bots {

    public static Module module(final HashMap<String, Object> peer) {
        Module bot = new Module();
        bot.setPeer((IAdvancedRobotPeer) Proxy.newProxyInstance(Bots.class.getClassLoader(),
                new Class<?>[] {IAdvancedRobotPeer.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == void.class) {
                        peer.put(method.getName(), (args == null) ? null : args[0]);
                        return null;
                    }
                    Object value = peer.get(method.getName());
                    if (value == null && type.isPrimitive()) {
                        value = (type == boolean.class) ? (Object) false : (type == int.class) ? (Object) 0 : (Object) 0.0;
                    }
                    return value;
                }));
        return bot;
    }
}
