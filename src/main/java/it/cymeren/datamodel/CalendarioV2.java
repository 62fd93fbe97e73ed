package it.cymeren.datamodel;

import java.util.List;

/**
 * The answer of calendario.v2.php: the matchdays and the teams their matches refer to by id.
 */
public class CalendarioV2 {

    private List<Calendario> calendario;
    private List<Team> teams;

    public List<Calendario> getCalendario ()
    {
        return calendario;
    }

    public List<Team> getTeams ()
    {
        return teams;
    }
}
