package processing;

import components.Component;

import java.util.List;

/** Looks at the components before the runtime takes them. */
public interface ComponentProcessor {
    List<Component> process(List<Component> components);
}
