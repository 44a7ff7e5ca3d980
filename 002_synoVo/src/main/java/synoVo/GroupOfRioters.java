package synoVo;

/**
 * This class currently only implements parameters from super class.
 * Should it be necessary, specific parameters for a group of rioters may be added.
 */
class GroupOfRioters extends GroupOfAgents
{
}
