package com.lorvidex.micoach.client.store.domain.workout.sf;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Planned strength and flexibility workout serializer for legacy serialization.
 */
public class PlannedSfWorkoutLegacySerializer {

    private static final int FORMAT_VERSION = 1;

    /**
     * Writes version, workout id, pack workout id, order number, name, completed flag, notes,
     * equipment type and ids, training components, then the scheduled dates. unserialize reads the
     * same order.
     */
    public void serialize(BaseSfWorkout w, DataOutputStream dos) throws IOException {
        dos.writeInt(FORMAT_VERSION);
        dos.writeInt(w.getWorkoutId());
        dos.writeInt(w.getPackWorkoutId());
        dos.writeInt(w.getWorkoutOrderNumber());
        dos.writeUTF(w.getWorkoutName());
        dos.writeBoolean(w.getIsComplete());
        dos.writeUTF(w.getShortNote());
        dos.writeUTF(w.getLongNote());
        dos.writeUTF(w.getEquipmentType());

        List<Integer> equipmentIds = w.getEquipmentIds();
        dos.writeInt(equipmentIds.size());
        for (Integer id : equipmentIds) {
            dos.writeInt(id);
        }

        dos.writeInt(w.getTrainingComponents().size());
        for (TrainingComponent component : w.getTrainingComponents()) {
            component.serialize(dos);
        }

        List<Date> scheduleDates = w.getScheduleDates();
        dos.writeInt(scheduleDates.size());
        for (Date date : scheduleDates) {
            dos.writeLong(date.getTime());
        }
    }

    public void unserialize(BaseSfWorkout w, DataInputStream dis) throws IOException {
        dis.readInt(); // format version
        w.setWorkoutId(dis.readInt());
        w.setPackWorkoutId(dis.readInt());
        w.setWorkoutOrderNumber(dis.readInt());
        w.setWorkoutName(dis.readUTF());
        w.setIsComplete(dis.readBoolean());
        w.setShortNote(dis.readUTF());
        w.setLongNote(dis.readUTF());
        w.setEquipmentType(dis.readUTF());

        List<Integer> equipmentIds = new ArrayList<Integer>();
        int idCount = dis.readInt();
        for (int i = 0; i < idCount; i++) {
            equipmentIds.add(dis.readInt());
        }
        w.setEquipmentIds(equipmentIds);

        List<TrainingComponent> components = new ArrayList<TrainingComponent>();
        int componentCount = dis.readInt();
        for (int i = 0; i < componentCount; i++) {
            TrainingComponent component = new TrainingComponent();
            component.unserialize(dis);
            components.add(component);
        }
        w.setTrainingComponents(components);

        List<Date> scheduleDates = new ArrayList<Date>();
        int dateCount = dis.readInt();
        for (int i = 0; i < dateCount; i++) {
            scheduleDates.add(new Date(dis.readLong()));
        }
        w.setScheduleDates(scheduleDates);
    }
}
